/*
 * Stand-in for an AD08 analog logger (device types 23, 24), not its firmware. Register image at the
 * addresses torronex.Device.AD08.Reader/Writer use: identifier 0xC7 x9, serial 208 x4, version 0xD4,
 * clock 254 x2 (AD08DateReader/Writer), address 198, offset/slope 0xC4/0xC5, interval 0xF9 x2,
 * interval end 0x131 x2, input config 100 x125,
 * min/max 260 x40 and 0x202 x28, sum/multiplier floats 0xD5 x32, relay program 506 x8, message texts
 * 555 x100, raw values input 1000 x8, float values input 1008 x64 (value, average, min, max per
 * channel, AD08CurrentValueReader), report slave id (FC 17) and diagnostics (FC 08).
 * Memory (AD08LPReader, also EABox2): configuration 0x13D (flags max 1, min 2, average 4, momentary
 * 8), first/last address and memory size (4097 + 2 x 15000) x2 each, running flag 325; a write of
 * from/till at 0x133 x4 lays the periods since 48 h before the start into file records 1 and 2
 * (FC 20; per period: time, 8 floats per flag in the order momentary, average, min, max, 8 event
 * registers) and points 0x137 x6 (start file/record, end file/record, length in bytes) at the
 * first period from "from" on. Function 0x65 "addr 65 xx xx v v" (ModbusUserRequest): v 0x0202
 * deletes, 0x0505 initialises the memory, others (restart, reset) are only answered.
 */
package standin;

public class Ad08StandIn extends ModbusDevice
{
	protected int clockRegister = 254;

	/** Registers of the memory ring in files 1 and 2. */
	static final int RING = 15000;

	/** Oldest logged period. */
	long firstPeriod;

	public Ad08StandIn()
	{
		this("AD08 Standin Halle", "AD080042", 0x0105, "AD08");
	}

	protected Ad08StandIn(String id, String serial, int version, String type)
	{
		text(hold, 0xC7, 9, id);
		text(hold, 208, 4, serial);
		hold[0xD4] = version;
		hold[198] = 1;
		hold[0xC4] = 0;
		hold[0xC5] = 1000;
		u32(hold, 0xF9, 900);
		hold[0x144] = 3;
		for (int i = 0; i < 8; i++)
		{
			hold[100 + 64 + i] = 1; // channel type 0-10 V (low byte)
			input[1000 + i] = 500 * (i + 1);
			float v = 12.5f + i;
			float32(input, 1008 + i * 2, v);
			float32(input, 1008 + 16 + i * 2, v - 0.5f);
			float32(input, 1008 + 32 + i * 2, v - 2f);
			float32(input, 1008 + 48 + i * 2, v + 2f);
			float32(hold, 0xD5 + i * 2, 1f); // multiplier
			float32(hold, 0xD5 + 16 + i * 2, 0f); // sum
		}
		// load-profile ring: start file 1 record 0, end file 1 record 0, length 0 = empty
		hold[0x137] = 1;
		hold[0x139] = 1;
		hold[0x13D] = 0x0F;
		u32(hold, 0x140, 2L * RING);
		u32(hold, 0x142, 4097L + 2L * RING);
		hold[325] = 1;
		firstPeriod = Frames.floorQuarter(startTime) - 2 * 24 * 3600000L;
		text(hold, 555, 15, "Grenzwert 1");
		slaveId = 1;
		slaveType = type;
		slaveVersion = "V" + (version >> 8) + "." + String.format("%02d", version & 0xFF);
	}

	@Override
	protected void refresh(int fc, int start, int qty)
	{
		if (fc == 3)
		{
			if (overlaps(start, qty, clockRegister, 2))
				clock(clockRegister);
			if (clockRegister == 254 && overlaps(start, qty, 0xFB, 2))
				u32(hold, 0xFB, Frames.modbusSeconds(Frames.floorQuarter(now())));
			if (clockRegister == 254 && overlaps(start, qty, 0x131, 2))
				u32(hold, 0x131, Frames.modbusSeconds(Frames.floorQuarter(now()) + Frames.QUARTER));
		}
	}

	@Override
	protected void written(int fc, int start, int qty)
	{
		if (overlaps(start, qty, clockRegister, 2))
			setClock(clockRegister);
		if (overlaps(start, qty, 0x13D, 1))
			firstPeriod = lastPeriod() + step(); // a new configuration starts an empty memory
		if (overlaps(start, qty, 0x133, 4))
			position(Frames.fromModbusSeconds(u32(hold, 0x133)), Frames.fromModbusSeconds(u32(hold, 0x135)));
	}

	@Override
	protected int rtuLength(byte[] b)
	{
		return Frames.u8(b[1]) == 0x65 ? 8 : super.rtuLength(b);
	}

	/** Function 0x65: delete (0x0202) or initialise (0x0505) the memory; answered as a write. */
	@Override
	protected byte[] special(byte[] a, boolean tcp)
	{
		if (Frames.u8(a[1]) != 0x65 || a.length < 6)
			return null;
		int v = Frames.u16(a, 4);
		if (v == 0x0202 || v == 0x0505)
			firstPeriod = lastPeriod() + step();
		byte[] r = java.util.Arrays.copyOf(a, 6);
		return tcp ? Frames.concat(Frames.bytes(0, 0, 0, 0, 0, 6), r) : Frames.withCrc(r);
	}

	long step()
	{
		long s = u32(hold, clockRegister == 254 ? 0xF9 : 254);
		return (s > 0 ? s : 900) * 1000L;
	}

	long lastPeriod()
	{
		return now() - Math.floorMod(now(), step());
	}

	/** Seconds since 1970-01-01 00:00 of the default zone (AD08Data.readTime). */
	static long localSeconds(long t)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(1970, 0, 1, 0, 0, 0);
		return (t - c.getTimeInMillis()) / 1000;
	}

	/** Lays the logged periods into files 1 and 2 and points 0x137 at the first one from "from". */
	void position(long from, long till)
	{
		int flags = hold[0x13D] & 0x0F;
		int size = 10 + 16 * Integer.bitCount(flags);
		long step = step();
		long last = lastPeriod();
		long first = Math.max(firstPeriod, last - (RING / size - 1) * step);
		int[] ring = new int[20000];
		int startOff = -1, count = 0, k = 0;
		for (long t = first; t <= last; t += step, k++)
		{
			int off = k * size;
			u32(ring, off, localSeconds(t));
			int p = off + 2;
			for (int kind = 3; kind >= 0; kind--) // momentary, average, min, max
				if ((flags & (1 << kind)) != 0)
					for (int c = 0; c < 8; c++, p += 2)
						float32(ring, p, Frame68Device.value(c, t) / 10f + (kind == 1 ? -1 : kind == 0 ? 1 : 0));
			if (t >= from && startOff < 0)
				startOff = off;
			if (startOff >= 0)
				count++;
		}
		System.arraycopy(ring, 0, file(1), 0, 10000);
		System.arraycopy(ring, 10000, file(2), 0, 10000);
		if (startOff < 0)
			startOff = k * size;
		int endOff = startOff + count * size;
		hold[0x137] = 1 + startOff / 10000;
		hold[0x138] = startOff % 10000;
		hold[0x139] = 1 + endOff / 10000;
		hold[0x13A] = endOff % 10000;
		u32(hold, 0x13B, count * size * 2L);
	}
}
