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
 * CRC-16/XMODEM of all of it (big-endian). Events: FC 23 writing the time at 510 and reading 600
 * (MSL3EventReader): rows of 5 registers (time, three flag words), the three events older than the
 * time written. M-Bus: a write of baud, parity, address at 346 is answered with the RSP_UD of the
 * meter at that address (three MBusStandIn meters, primary 1..3), a new baud or address in 349, 350
 * changes the meter's and is answered E5, 0xFD with the secondary address in 349 x2 selects by it,
 * address 0x1FD (init) and 0xFD with three registers (init attach) return every meter and "READY";
 * no meter gives exception 4. Reset (1 at 390, MSL3ResetBoxWriter): the
 * write is answered, then "SPI DataFlash" text. Memory dump "addr 66 page(2) CRC": 528 bytes of the
 * register image. Frame 'd' "XXXXXXXXX1"/"0" sets the light lock; other 'd' frames start a firmware
 * update (ModbusDevice.boot).
 */
package standin;

/**
 * Serves a Modbus register image and answers the logger's own function codes. Three MBusStandIn
 * meters sit behind the writes at 346. The clock and period registers are filled in at each read,
 * and the load profile comes from Frame68Device.value rather than from anything recorded.
 */
public class Msl3StandIn extends ModbusDevice
{
	/** Channel slots of the load profile: type 0x45 = meter (4 bytes), 0x41 = analog (2 bytes); position. */
	static final int[][] CHANNELS = { { 0x45, 0 }, { 0x45, 1 }, { 0x45, 2 }, { 0x45, 3 }, { 0x41, 0 }, { 0x41, 1 } };

	long firstPeriod;

	/** M-Bus meters behind the logger (reached by writing baud, parity, address to 346). */
	final MBusStandIn[] meters = new MBusStandIn[3];

	/** Light lock flag of frame 'd' "XXXXXXXXX1"/"...0". */
	boolean lightLocked = false;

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
		for (int i = 0; i < meters.length; i++)
		{
			meters[i] = new MBusStandIn();
			meters[i].primary = i + 1;
			meters[i].id = 12345670L + i + 1;
		}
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
		if (Frames.u8(b[1]) == 0x66)
			return 6;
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
		int fc = Frames.u8(adu[1]);
		if (fc == 0x66 && adu.length >= 4)
			return page(Frames.u16(adu, 2));
		if (fc == 16 && adu.length >= 13 && Frames.u16(adu, 2) == 346)
			return mbus(adu, tcp);
		// The reset restarts and clears nothing. Only the echoed write and the text are sent, and
		// all registers keep their values.
		if (fc == 16 && adu.length >= 9 && Frames.u16(adu, 2) == 390 && Frames.u16(adu, 7) == 1)
		{
			// device reset: the write is answered, then the restart is reported as text
			byte[] r = Frames.withCrc(java.util.Arrays.copyOf(adu, 6));
			return Frames.concat(r, "\r\nMSL3 Reset\r\nSPI DataFlash OK\r\n".getBytes());
		}
		if (fc != 0x65 || adu.length < 10)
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

	/** FC 23: events, 5 registers a row (time, three flag words), older than the time written at 510. */
	@Override
	protected byte[] readWrite(byte[] a, int rs, int rq, int ws, int wq)
	{
		if (ws != 510 || wq != 2)
			return null;
		long before = Frames.fromModbusSeconds(u32(hold, 510));
		int[] r = new int[rq];
		int n = 0;
		for (int i = 1; i <= 3 && (n + 1) * 5 <= rq; i++)
		{
			// The events are made up rather than logged. They are the start time, rounded down to
			// the quarter hour, minus 1, 2 and 3 hours, and each is returned only if it is older
			// than the time written at 510.
			long t = Frames.floorQuarter(startTime) - i * 3600000L;
			if (t >= before)
				continue;
			u32(r, n * 5, Frames.modbusSeconds(t));
			r[n * 5 + 2] = i == 1 ? 0x0002 : 0; // power on
			r[n * 5 + 4] = 1 << i; // input i
			n++;
		}
		return registers(a, r, 0, rq);
	}

	/** Frame 'd' "XXXXXXXXX1/0" (MSL3LockLightWriter) sets the light lock; other 'd' frames start an update. */
	@Override
	protected byte[] boot(byte[] a)
	{
		if (Frames.u8(a[1]) == 0x64 && a.length >= 12
				&& "XXXXXXXXX".equals(new String(a, 2, 9, java.nio.charset.StandardCharsets.ISO_8859_1)))
		{
			lightLocked = a[11] == '1';
			return Frames.bytes(0xE5);
		}
		return super.boot(a);
	}

	/** Memory dump (function 0x66): one 528-byte flash page of the register image. */
	byte[] page(int address)
	{
		byte[] p = new byte[528];
		for (int i = 0; i < 264; i++)
			Frames.put16(p, i * 2, hold[(address * 264 + i) & 0xFFFF]);
		return p;
	}

	/**
	 * Write of baud, parity, address (and secondary address) at 346: the logger asks its M-Bus and
	 * answers with the meter's RSP_UD; address 0x1FD (init) and 0xFD with three registers (init
	 * attach) collect every meter and close with "READY"; no meter gives exception 4.
	 */
	byte[] mbus(byte[] a, boolean tcp)
	{
		int qty = Frames.u16(a, 4);
		for (int i = 0; i < qty && 7 + i * 2 + 1 < a.length; i++)
			hold[346 + i] = Frames.u16(a, 7 + i * 2);
		int address = hold[348];
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		if (address == 0x1FD || (address == 0xFD && qty == 3))
		{
			for (MBusStandIn m : meters)
				o.writeBytes(m.rspUd());
			o.writeBytes("\r\nREADY\r\n".getBytes());
			return o.toByteArray();
		}
		boolean change = qty >= 5 && address != 0xFD && (hold[349] != hold[346] || hold[350] != address);
		for (MBusStandIn m : meters)
			if (address == 0xFD ? java.util.Arrays.equals(java.util.Arrays.copyOfRange(a, 13, 17), MBusStandIn.bcd(m.id, 4))
					: m.primary == address)
			{
				if (!change)
					return m.rspUd();
				m.baud = hold[349]; // MSL3MBusWriter: new baud and address at 349, 350
				m.primary = hold[350];
				return Frames.bytes(MBusStandIn.ACK);
			}
		byte[] e = exception(a, NO_VALUE);
		return tcp ? Frames.concat(Frames.bytes(0, 0, 0, 0, 0, e.length), e) : Frames.withCrc(e);
	}
}
