/*
 * Stand-in for an SV9 / PDU power distribution unit (device type 15), not its firmware. Register
 * image at the addresses torronex.Device.SV9.Reader/Writer use: clock 300 x2 (SV9DateReader/Writer),
 * last/first period 302/304 x2, measure period 306 (minutes), identifier 307 x16, serial 323 x4,
 * address 327, state 328 x6 (inputs and relays on follow the relay coils, SV9StateReader), relay
 * mask 331, version 341, telephone 350, parameters 351 x15, type 367, online values input 400 x8
 * (SV9OnlineReader), relays as coils 100..109 (SV9RelaisReader/Writer), inputs as discrete inputs
 * 200.. (SV9InputReader), report slave id (FC 17). The load profile and the events answer FC 23
 * (SV9PeriodReader: write the time at 500, read 600: rows of 8 registers = time, 5 values, flags;
 * SV9EventReader: write the time at 510, read 600: rows of 3 registers = time, event code); an
 * empty answer is exception 4. Firmware update (SV9UpdateWriter): boot frame 'X', the image, then
 * "Init Analogmessung: ok!" (ModbusDevice.boot).
 */
package standin;

public class Sv9StandIn extends ModbusDevice
{
	long firstPeriod;

	public Sv9StandIn()
	{
		this("PDU09 Standin Rack 3", "SV090011", 0x0312, 9);
	}

	protected Sv9StandIn(String id, String serial, int version, int type)
	{
		firstPeriod = Frames.floorQuarter(startTime) - 2 * 24 * 3600000L;
		hold[306] = 15;
		text(hold, 307, 15, id);
		text(hold, 323, 4, serial);
		hold[327] = 1;
		hold[329] = 0;
		hold[331] = 0x07FF;
		hold[341] = version;
		hold[367] = type;
		for (int i = 0; i < 15; i++)
			hold[351 + i] = i * 10;
		for (int i = 0; i < 8; i++)
			input[400 + i] = 2300 + i;
		for (int i = 0; i < 10; i++)
			coils[100 + i] = i < 5;
		for (int i = 0; i < 16; i++)
			discrete[200 + i] = i % 3 == 0;
		slaveType = "SV9";
		slaveVersion = "V" + (version >> 8) + "." + String.format("%02d", version & 0xFF);
	}

	long lastPeriod()
	{
		return Frames.floorQuarter(now());
	}

	@Override
	protected void refresh(int fc, int start, int qty)
	{
		if (fc != 3)
			return;
		if (overlaps(start, qty, 300, 2))
			clock(300);
		if (overlaps(start, qty, 302, 2))
			u32(hold, 302, Frames.modbusSeconds(lastPeriod()));
		if (overlaps(start, qty, 304, 2))
			u32(hold, 304, Frames.modbusSeconds(firstPeriod));
		if (overlaps(start, qty, 328, 6))
		{
			// state: inputs (bit 12 - i, 0 = on) follow the relays, relays on in 332 (SV9StateReader)
			int in = 0xE000, on = 0;
			for (int i = 0; i < 9; i++)
				if (coils[100 + i])
					on |= 1 << i;
				else
					in |= 1 << (12 - i);
			hold[328] = in;
			hold[332] = on;
		}
	}

	@Override
	protected void written(int fc, int start, int qty)
	{
		if (overlaps(start, qty, 300, 2))
			setClock(300);
		if (overlaps(start, qty, 304, 2) && u32(hold, 304) != 0)
			firstPeriod = Frames.floorQuarter(Frames.fromModbusSeconds(u32(hold, 304)));
		else if (start == 302 && qty >= 5)
			firstPeriod = lastPeriod() + Frames.QUARTER; // SV9DelPeriodWriter
	}

	@Override
	protected byte[] readWrite(byte[] a, int rs, int rq, int ws, int wq)
	{
		if (ws == 500 && wq == 2)
			return periodRows(a, rs, rq, Frames.fromModbusSeconds(u32(hold, 500)));
		if (ws == 510 && wq == 2)
			return eventRows(a, rq, Frames.fromModbusSeconds(u32(hold, 510)));
		return null;
	}

	/** Up to rq/8 periods after from: time, five values, flag register. */
	byte[] periodRows(byte[] a, int rs, int rq, long from)
	{
		int rows = rq / 8;
		int[] r = new int[rq];
		int n = 0;
		long t = Math.max(Frames.floorQuarter(from) + Frames.QUARTER, firstPeriod);
		for (; n < rows && t <= lastPeriod(); t += Frames.QUARTER, n++)
		{
			u32(r, n * 8, Frames.modbusSeconds(t));
			for (int c = 0; c < 5; c++)
				r[n * 8 + 2 + c] = Frame68Device.value(c, t);
			r[n * 8 + 7] = 0x0001;
		}
		if (n == 0)
			return exception(a, NO_VALUE);
		return registers(a, r, 0, n * 8);
	}

	/** Events at or before from, newest first: time, code; the rest of the rows are 0. */
	protected byte[] eventRows(byte[] a, int rq, long from)
	{
		int[] r = new int[rq];
		int n = 0;
		for (int i = 1; i <= 3 && (n + 1) * 3 <= rq; i++)
		{
			long t = Frames.floorQuarter(startTime) - i * 3600000L;
			if (t > from)
				continue;
			u32(r, n * 3, Frames.modbusSeconds(t));
			r[n * 3 + 2] = i;
			n++;
		}
		return registers(a, r, 0, rq);
	}

	/** The restarted unit reports its analog measurement (SV9UpdateEndFinder). */
	@Override
	protected byte[] imageDone(boolean crcOk)
	{
		return crcOk ? "\r\nInit Analogmessung: ok!\r\n".getBytes() : super.imageDone(false);
	}
}
