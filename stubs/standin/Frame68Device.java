/*
 * Stand-in, not device firmware: the common part of the loggers that speak the 0x68 frame
 * "68 L L 68 'S' addr cmd [data] CS 16" (MSL, MSL2, EABox, OptoLog, GSM, NTCModul, EDL). It answers
 * the commands the program's readers/writers of those families send (torronex.Device.<Family>.Reader.*,
 * Writer.*, checked against their EndFinders and the Para classes' checkCRC_FW/isError) from a small
 * memory image: identity, clock, relays/inputs/synchron flags, meter counts, load profile (period
 * blocks and the whole 64 KiB memory image), events and free parameter blocks that reads return and
 * writes change. Clock and period fields are in GMT+01:00, the program's "GMT" (Toolbox.getGMTCalendar). Reads are answered with
 * "68 L L 68 53 addr cmd payload CS 16" (CS = byte sum from byte 4 to the checksum), writes with the
 * single byte E5, unknown commands and bad checksums with the devices' 10-byte error frame
 * "68 04 04 68 53 addr FF code CS 16" (code 1 = command unknown, 2 = checksum wrong).
 * Bytes before the first 0x68 (the 0x01 the EABox/OptoLog/NTC requests start with) are skipped.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class Frame68Device implements Device
{
	public static final int ACK = 0xE5;

	/** Zone of the clock and period fields: the program's "GMT" calendar (Toolbox.getGMTCalendar) is GMT+01:00. */
	public static final java.util.TimeZone ZONE = Frames.CET;

	// ----- memory image shared by the families --------------------------------------------------
	protected String identifier = "";
	protected String serialNr = "";
	protected int versionNr = 0;
	protected int address = 1;
	/** Device clock = PC clock + clockOffset. */
	protected long clockOffset = 0;
	protected int relays = 0x05;
	protected int inputs = 0x09;
	/** Second byte of the input reply (MSL2InputReader.readStateFlags). */
	protected int inputStates = 0x01;
	protected int synchron = 0x03;
	protected long[] meters = { 1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000 };
	/** Temperature modules, half degrees (43 = 21.5 degC), as the temperature panels show them. */
	protected int[] temperatures = { 43, 44, 38, 41, 39, 42, 46, 48 };
	/** First stored load-profile period; the last one is the latest full quarter hour. */
	protected long firstPeriod;
	/** Reply byte 4 ('S' echo; the NTC module answers 0x08). */
	protected int replyControl = 0x53;
	/** Raw blocks that a write stores and a read returns (parameters, texts, SMS, config). */
	protected final Map<String, byte[]> store = new HashMap<String, byte[]>();
	protected final long startTime = System.currentTimeMillis();

	protected Frame68Device()
	{
		firstPeriod = Frames.floorQuarter(startTime) - 2 * 24 * 3600000L;
	}

	// ----- connection ------------------------------------------------------------------------------
	public void serve(InputStream in, OutputStream out) throws IOException
	{
		int b;
		while ((b = in.read()) >= 0)
		{
			if (b == 0x10)
			{
				// M-Bus short frame passed on by the logger (10 C A CS 16): SND_NKE is acknowledged.
				byte[] s = readFully(in, 4);
				if (s == null)
					return;
				if (Frames.u8(s[0]) == 0x40)
					send(out, new byte[] { (byte) ACK });
				continue;
			}
			if (b != 0x68)
				continue; // prefix 0x01 or noise
			byte[] head = readFully(in, 3);
			if (head == null)
				return;
			int len = Frames.u8(head[0]);
			if (head[1] != head[0] || Frames.u8(head[2]) != 0x68)
				continue;
			byte[] rest = readFully(in, len + 2);
			if (rest == null)
				return;
			byte[] frame = new byte[len + 6];
			frame[0] = 0x68;
			System.arraycopy(head, 0, frame, 1, 3);
			System.arraycopy(rest, 0, frame, 4, len + 2);
			byte[] reply;
			if (len < 3)
				reply = null;
			else if (Frames.sum8(frame, 4, 4 + len) != Frames.u8(frame[4 + len]))
				reply = error(Frames.u8(frame[5]), 2);
			else
			{
				int addr = Frames.u8(frame[5]);
				int cmd = Frames.u8(frame[6]);
				byte[] payload = new byte[len - 3];
				System.arraycopy(frame, 7, payload, 0, payload.length);
				synchronized (this)
				{
					try
					{
						reply = handle(addr, cmd, payload);
						if (reply == null)
							reply = common(addr, cmd, payload);
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
						reply = error(addr, 6);
					}
				}
				if (reply == null)
					reply = error(addr, 1);
			}
			if (reply != null)
				send(out, reply);
		}
	}

	static byte[] readFully(InputStream in, int n) throws IOException
	{
		byte[] b = new byte[n];
		int pos = 0;
		while (pos < n)
		{
			int r = in.read(b, pos, n - pos);
			if (r < 0)
				return null;
			pos += r;
		}
		return b;
	}

	static void send(OutputStream out, byte[] b) throws IOException
	{
		// one write per reply: the program keeps only the first chunk it receives
		out.write(b);
		out.flush();
	}

	// ----- frames ------------------------------------------------------------------------------------
	protected byte[] reply(int addr, int cmd, byte[] payload)
	{
		int len = payload.length + 3;
		byte[] f = new byte[len + 6];
		f[0] = 0x68;
		f[1] = (byte) len;
		f[2] = (byte) len;
		f[3] = 0x68;
		f[4] = (byte) replyControl;
		f[5] = (byte) addr;
		f[6] = (byte) cmd;
		System.arraycopy(payload, 0, f, 7, payload.length);
		f[len + 4] = (byte) Frames.sum8(f, 4, len + 4);
		f[len + 5] = 0x16;
		return f;
	}

	protected byte[] ack()
	{
		return new byte[] { (byte) ACK };
	}

	/** The devices' error reply (MSLPara.isError: 10 bytes, byte 6 = FF, byte 7 = code). */
	protected byte[] error(int addr, int code)
	{
		return reply(addr, 0xFF, new byte[] { (byte) code });
	}

	// ----- family hook -------------------------------------------------------------------------------
	/** Family commands; null hands the request on to the common commands. */
	protected abstract byte[] handle(int addr, int cmd, byte[] payload);

	/** One 17-byte record (8 channels big-endian + status 2) or another family layout. */
	protected byte[] periodRecord(long time, boolean valid)
	{
		byte[] r = new byte[17];
		if (valid)
		{
			for (int c = 0; c < 8; c++)
				Frames.put16(r, c * 2, value(c, time));
			r[16] = 2;
		}
		return r;
	}

	/** Load-profile value of channel c for the period stamped time: 100*(c+1) + quarter of the day. */
	public static int value(int c, long time)
	{
		return 100 * (c + 1) + (int) Math.floorMod(time / Frames.QUARTER, 96L);
	}

	protected byte[] eventRecords(int position)
	{
		return new byte[0];
	}

	// ----- memory image helpers ----------------------------------------------------------------------
	public long now()
	{
		return System.currentTimeMillis() + clockOffset;
	}

	public long lastPeriod()
	{
		return Frames.floorQuarter(now());
	}

	protected boolean hasPeriod(long t)
	{
		return t >= firstPeriod && t <= lastPeriod() && t % Frames.QUARTER == 0;
	}

	protected byte[] stored(String key, byte[] def)
	{
		byte[] b = store.get(key);
		return b != null ? b : def;
	}

	protected void keep(String key, byte[] value)
	{
		store.put(key, value.clone());
	}

	/** Identifier (32-byte field, 31 used) and serial number (8 bytes): reply of '!' / 0x21. */
	protected byte[] identity()
	{
		byte[] p = new byte[40];
		Frames.putText(p, 0, 31, identifier);
		Frames.putText(p, 32, 8, serialNr);
		return p;
	}

	/** Clock reply: day, month, century, year, hour, minute, second (ZONE) and the weekday byte. */
	protected byte[] clock()
	{
		byte[] f = Frames.dateFields(ZONE, now());
		int wd = Frames.calendar(ZONE, now()).get(java.util.Calendar.DAY_OF_WEEK) % 7;
		return Frames.concat(f, new byte[] { (byte) (wd << 5) });
	}

	/** First/last period reply: date fields of t in ZONE and 0 = "GMT" (MSLDevice.initFirstPeriod). */
	protected byte[] periodStamp(long t)
	{
		return Frames.concat(Frames.dateFields(ZONE, t), new byte[] { 0 });
	}

	protected byte[] meterBytes(int count)
	{
		byte[] p = new byte[count * 4];
		for (int i = 0; i < count; i++)
			Frames.put32(p, i * 4, meters[i]);
		return p;
	}

	protected byte[] temperatureBytes(int from)
	{
		byte[] p = new byte[16];
		for (int i = 0; i < 4; i++)
			Frames.put32(p, i * 4, temperatures[from + i]);
		return p;
	}

	/**
	 * Load-profile block (cmd 05): count, date of the first period (day, month, century, year, hour,
	 * minute in GMT+01:00, the zone MSLPeriodBlock reads), then count records 15 minutes apart.
	 * The request holds day, month, century, year, hour, minute (ZONE), parts, dst.
	 */
	protected byte[] periodBlock(byte[] req)
	{
		long from = Frames.floorQuarter(Frames.fromFields(ZONE, req, 0, false));
		int parts = req.length > 6 ? Math.max(1, Math.min(12, Frames.u8(req[6]))) : 12;
		byte[] head = Frames.dateFields(Frames.CET, from);
		byte[] p = new byte[7];
		p[0] = (byte) parts;
		System.arraycopy(head, 0, p, 1, 6);
		for (int k = 0; k < parts; k++)
		{
			long t = from + k * Frames.QUARTER;
			p = Frames.concat(p, periodRecord(t, hasPeriod(t)));
		}
		return p;
	}

	/** Commands that all 0x68 families share, with the layouts their readers parse. */
	protected byte[] common(int addr, int cmd, byte[] p)
	{
		switch (cmd)
		{
		case 0x01: // time
			return reply(addr, cmd, clock());
		case 0x02: // set time: day, month, century, year, hour, minute, second, weekday
			if (p.length < 7)
				return error(addr, 6);
			clockOffset = Frames.fromFields(ZONE, p, 0, true) - System.currentTimeMillis();
			return ack();
		case 0x03:
			return reply(addr, cmd, periodStamp(Math.min(firstPeriod, lastPeriod())));
		case 0x04:
			return reply(addr, cmd, periodStamp(lastPeriod()));
		case 0x05:
			if (p.length < 6)
				return error(addr, 6);
			return reply(addr, cmd, periodBlock(p));
		case 0x06: // version, short big-endian
		{
			byte[] v = new byte[2];
			Frames.put16(v, 0, versionNr);
			return reply(addr, cmd, v);
		}
		case 0x07: // delete load profile
			firstPeriod = lastPeriod() + Frames.QUARTER;
			return ack();
		case 0x0F: // reset
			return ack();
		case 0x10: // relays: status, filter (0 = all relays, else only the relays set in it)
			if (p.length < 1)
				return error(addr, 6);
			relays = masked(relays, p);
			return ack();
		case 0x11:
			return reply(addr, cmd, new byte[] { (byte) relays });
		case 0x12:
			if (addr == 21 || addr == 22) // temperature modules (MSLTempReader: 'S' 21/22 0x12)
				return reply(addr, cmd, temperatureBytes(addr == 21 ? 0 : 4));
			return reply(addr, cmd, meterBytes(8));
		case 0x13:
			if (p.length < 1)
				return error(addr, 6);
			synchron = masked(synchron, p);
			return ack();
		case 0x14:
			return reply(addr, cmd, new byte[] { (byte) synchron });
		case 0x15: // inputs, input states
			return reply(addr, cmd, new byte[] { (byte) inputs, (byte) inputStates });
		case 0x16: // delete meter counts
			java.util.Arrays.fill(meters, 0);
			return ack();
		case 0x20: // identifier
			identifier = Frames.text(p, 0, Math.min(31, p.length)).trim();
			return ack();
		case 0x21:
			return reply(addr, cmd, identity());
		case 0x23: // '#' new device address
			if (p.length < 1)
				return error(addr, 6);
			address = Frames.u8(p[0]);
			return ack();
		case 0xFA: // event memory from position
			return reply(addr, cmd, eventRecords(p.length > 0 ? Frames.u8(p[0]) : 0));
		case 0xFD: // serial number (8 bytes, then the type text)
			serialNr = Frames.text(p, 0, Math.min(8, p.length)).trim();
			return ack();
		default:
			return null;
		}
	}

	static int masked(int old, byte[] p)
	{
		int filter = p.length > 1 ? Frames.u8(p[1]) : 0;
		if (filter == 0)
			return Frames.u8(p[0]);
		return (old & ~filter) | (Frames.u8(p[0]) & filter);
	}

	/**
	 * A block kept under key: a request with data stores it (E5), one without returns it.
	 */
	protected byte[] block(int addr, int cmd, String key, byte[] p, byte[] def)
	{
		if (p.length > 0)
		{
			keep(key, p);
			return ack();
		}
		return reply(addr, cmd, stored(key, def));
	}

	/**
	 * Full memory image (0xFC: MSLReader, MSL2Reader, EABoxReader, "Block lesen"): 64 KiB memory
	 * with 1649-byte day blocks from address 0 (century, year, month, day in GMT+01:00, then 96
	 * records of 8 channels and status 2, the first stamped at midnight: MslDayBlock, EABoxDayBlock),
	 * then an 11-byte tail "68 00 00 68 53 addr FC crc crc 00 16" holding the CRC-16 (0x1021, start
	 * 0: MSLPara.getCRC_MSL, EABoxPara.getCRC_EABox) of the memory at length-4/-3; 65547 bytes, as
	 * MSLEndFinder (more than 65545) and EABoxEndFinder (more than 65410) want. Channels below
	 * lowFirstChannels are stored low byte first (MSLData with tempChannelPos, EABoxData loHi).
	 */
	protected byte[] memoryImage(int addr, int lowFirstChannels)
	{
		byte[] m = new byte[65536 + 11];
		java.util.Calendar c = Frames.calendar(ZONE, firstPeriod);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		for (int d = 0; d < 37 && c.getTimeInMillis() <= lastPeriod(); d++)
		{
			long day = c.getTimeInMillis();
			int off = d * 1649;
			m[off] = (byte) (c.get(java.util.Calendar.YEAR) / 100);
			m[off + 1] = (byte) (c.get(java.util.Calendar.YEAR) % 100);
			m[off + 2] = (byte) (c.get(java.util.Calendar.MONTH) + 1);
			m[off + 3] = (byte) c.get(java.util.Calendar.DAY_OF_MONTH);
			for (int k = 0; k < 96; k++)
			{
				long t = day + k * Frames.QUARTER;
				if (!hasPeriod(t))
					continue;
				for (int ch = 0; ch < 8; ch++)
					if (ch < lowFirstChannels)
						Frames.put16LE(m, off + 17 + k * 17 + ch * 2, value(ch, t));
					else
						Frames.put16(m, off + 17 + k * 17 + ch * 2, value(ch, t));
				m[off + 17 + k * 17 + 16] = 2;
			}
			c.add(java.util.Calendar.DAY_OF_MONTH, 1);
		}
		memoryExtra(m);
		int crc = Frames.xmodem(m, 0, 65536);
		byte[] tail = Frames.bytes(0x68, 0, 0, 0x68, 0x53, addr, 0xFC, crc >> 8, crc, 0, 0x16);
		System.arraycopy(tail, 0, m, 65536, 11);
		return m;
	}

	/** Family fields in the memory image besides the day blocks. */
	protected void memoryExtra(byte[] m)
	{
	}

	/** MSL-type event records: 10 bytes, seconds since 1901-01-01 00:00 CET (big-endian), t1..t4, in, state. */
	protected byte[] mslEvents(int position)
	{
		byte[] p = new byte[70]; // 3 events + 4 empty records end the reading (MSLDevice.initEventData)
		if (position == 0)
		{
			for (int i = 0; i < 3; i++)
			{
				long t = Frames.floorQuarter(startTime) - (i + 1) * 3600000L;
				long sec = (t + 2177456400000L) / 1000;
				Frames.put32(p, i * 10, sec);
				p[i * 10 + 4] = (byte) (20 + i);
				p[i * 10 + 5] = (byte) (21 + i);
				p[i * 10 + 6] = (byte) (22 + i);
				p[i * 10 + 7] = (byte) (23 + i);
				p[i * 10 + 8] = (byte) (1 << i);
				p[i * 10 + 9] = (byte) (i + 1);
			}
		}
		return p;
	}
}
