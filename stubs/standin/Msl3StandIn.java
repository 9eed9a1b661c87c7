/*
 * Stand-in for an MSL3 logger (device type 25), not its firmware. Register image at the addresses
 * torronex.Device.MSL3.Reader/Writer use: clock 300 x2 (MSL3DateReader/Writer), last/first period
 * 342 x4 (MSL3FirstPeriodReader), identifier 360 x30 (MSL3IdentifierReader reads 15), serial 375 x4,
 * address 379, state 381, device info 382 x5, version 0x17C, meter counts 0x12E x40 (20 x u32,
 * MSL3MeterReader), log period 1700 and channel types 1701 x40 (MSL3ChannelConfig*Reader), analog
 * values input 1000 x12, relays as coils 100..107 and 108..115, report slave id (FC 17). The load
 * profile answers MSL3PeriodReader's own request "addr 65 from(4) till(4) CRC" with MSL3PeriodData's
 * layout: measure period, 32 channel slots (4 meters 0x45 and 2 analog 0x41), an empty M-Bus and
 * Modbus definition list, then per period: time (4), data length (2), values; closed by the
 * CRC-16/XMODEM of all of it (big-endian).
 */
package standin;

public class Msl3StandIn extends ModbusDevice
{
	/** Channel slots of the load profile: type 0x45 = meter (4 bytes), 0x41 = analog (2 bytes); position. */
	static final int[][] CHANNELS = { { 0x45, 0 }, { 0x45, 1 }, { 0x45, 2 }, { 0x45, 3 }, { 0x41, 0 }, { 0x41, 1 } };

	long firstPeriod;

	public Msl3StandIn()
	{
		firstPeriod = Frames.floorQuarter(startTime) - 2 * 24 * 3600000L;
		text(hold, 360, 30, "MSL3 Standin Technikraum");
		text(hold, 375, 4, "M3250099");
		hold[379] = 1;
		hold[381] = 0;
		hold[382] = 1; // modem type
		hold[0x17C] = 0x0412;
		for (int i = 0; i < 20; i++)
			u32(hold, 0x12E + i * 2, 10000L * (i + 1));
		for (int i = 0; i < 12; i++)
			input[1000 + i] = 2000 + 10 * i;
		hold[1700] = 15;
		for (int i = 0; i < CHANNELS.length; i++)
			hold[1701 + i] = CHANNELS[i][0] << 8 | CHANNELS[i][1];
		coils[100] = true;
		coils[102] = true;
		slaveType = "MSL3";
		slaveVersion = "V4.18";
	}

	long lastPeriod()
	{
		return Frames.floorQuarter(now());
	}

	@Override
	protected int rtuLength(byte[] b)
	{
		if (Frames.u8(b[1]) == 0x65)
			return 12;
		return super.rtuLength(b);
	}

	@Override
	protected void refresh(int fc, int start, int qty)
	{
		if (fc != 3)
			return;
		if (overlaps(start, qty, 300, 2))
			clock(300);
		if (overlaps(start, qty, 342, 4))
		{
			u32(hold, 342, Frames.modbusSeconds(lastPeriod()));
			u32(hold, 344, Frames.modbusSeconds(Math.min(firstPeriod, lastPeriod())));
		}
	}

	@Override
	protected void written(int fc, int start, int qty)
	{
		if (fc == 16 && overlaps(start, qty, 300, 2))
			setClock(300);
		if (fc == 16 && within(start, qty, 1700))
			firstPeriod = lastPeriod() + Frames.QUARTER; // a new log period starts an empty profile
	}

	@Override
	protected byte[] special(byte[] adu, boolean tcp)
	{
		if (Frames.u8(adu[1]) != 0x65 || adu.length < 10)
			return null;
		long from = Frames.fromModbusSeconds(Frames.u32(adu, 2));
		long till = Frames.fromModbusSeconds(Frames.u32(adu, 6));
		return Frames.withXmodem(periodData(from, till));
	}

	/** MSL3PeriodData without its CRC. */
	byte[] periodData(long from, long till)
	{
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		byte[] head = new byte[66 + 6]; // period, 32 slots, one empty definition ends both lists
		Frames.put16(head, 0, hold[1700]);
		for (int i = 0; i < CHANNELS.length; i++)
		{
			head[2 + i * 2] = (byte) CHANNELS[i][0];
			head[3 + i * 2] = (byte) CHANNELS[i][1];
		}
		o.write(head, 0, head.length);
		long step = Math.max(1, hold[1700]) * 60000L;
		long t = Math.max(from - Math.floorMod(from, step), firstPeriod);
		if (t < from)
			t += step;
		int count = 0;
		for (; t <= till && t <= lastPeriod() && count < 2000; t += step, count++)
		{
			int len = 0;
			for (int[] c : CHANNELS)
				len += c[0] == 0x45 ? 4 : 2;
			byte[] r = new byte[6 + len];
			Frames.put32(r, 0, Frames.modbusSeconds(t));
			Frames.put16(r, 4, len);
			int p = 6;
			for (int i = 0; i < CHANNELS.length; i++)
			{
				if (CHANNELS[i][0] == 0x45)
				{
					Frames.put32(r, p, Frame68Device.value(i, t));
					p += 4;
				}
				else
				{
					Frames.put16(r, p, Frame68Device.value(i, t));
					p += 2;
				}
			}
			o.write(r, 0, r.length);
		}
		return o.toByteArray();
	}
}
