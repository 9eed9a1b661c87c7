/*
 * Stand-in, not device firmware: the Modbus slave shared by the Modbus families' stand-ins (MSL3,
 * AD08, AD44, EABox2, SV9, Sequencer, ModBus). It answers what torronex.Device.Common.Modbus.*
 * sends (ModbusReadHoldingRegister 03, ModbusReadInputRegister 04, ModbusReadCoils 01, ModbusReadInput
 * 02, ModbusWriteSingleCoil 05, ModbusWriteSingleRegister 06, ModbusWriteMultipleCoils 15,
 * ModbusWriteMultipleRegisters 16, ModbusSpecialRequest 17 (report slave id), ModbusReadFileRecord 20,
 * file record write 21, ModbusReadWriteMultipleRegisters 23, diagnostics 08) from a register image
 * that reads return and writes change. Frames are RTU (address, function, data, CRC-16 low byte
 * first) or Modbus TCP (MBAP header, no CRC), told apart per request; the reply uses the request's
 * framing. Errors are answered as function|0x80 with the exception code. Coil fields of several
 * bytes go last byte first, as the program's coil readers and relay writers put them (see
 * coilsLastByteFirst). The update writers' boot frame (20 bytes, function 'd' or 'X': key, image
 * CRC-16/XMODEM at 12, image length at 16) is answered E5; the image follows as raw bytes and is
 * answered E5 (imageDone) when its CRC matches.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ModbusDevice implements Device
{
	public static final int ILLEGAL_FUNCTION = 1;
	public static final int ILLEGAL_ADDRESS = 2;
	public static final int ILLEGAL_VALUE = 3;
	public static final int NO_VALUE = 4;

	protected final int[] hold = new int[65536];
	protected final int[] input = new int[65536];
	protected final boolean[] coils = new boolean[65536];
	protected final boolean[] discrete = new boolean[65536];
	/** File records (FC 20/21): file number -> 10000 registers. */
	protected final Map<Integer, int[]> files = new HashMap<Integer, int[]>();
	/** Device clock = PC clock + clockOffset. */
	protected long clockOffset = 0;
	protected final long startTime = System.currentTimeMillis();
	protected int messageCount = 0;
	/** Slave id, run state and the texts of the report-slave-id reply (FC 17). */
	protected int slaveId = 1;
	protected int slaveState = 0;
	protected String slaveType = "";
	protected String slaveVersion = "";

	// ----- connection ------------------------------------------------------------------------------
	public void serve(InputStream in, OutputStream out) throws IOException
	{
		ByteArrayOutputStream acc = new ByteArrayOutputStream();
		byte[] tmp = new byte[4096];
		while (true)
		{
			byte[] buf = acc.toByteArray();
			if (rawRemaining > 0 && buf.length > 0)
			{
				// raw mode (a firmware image after a boot frame): bytes go to raw(), not to the parser
				int n = Math.min(rawRemaining, buf.length);
				byte[] reply;
				synchronized (this)
				{
					rawRemaining -= n;
					reply = raw(java.util.Arrays.copyOf(buf, n));
				}
				acc.reset();
				acc.write(buf, n, buf.length - n);
				if (reply != null)
				{
					out.write(reply);
					out.flush();
				}
				continue;
			}
			int[] frame = buf.length > 0 ? split(buf) : null;
			if (frame != null)
			{
				byte[] reply = answer(buf, frame[0], frame[1] == 1);
				acc.reset();
				acc.write(buf, frame[0], buf.length - frame[0]);
				if (reply != null)
				{
					out.write(reply); // one write per reply
					out.flush();
				}
				continue;
			}
			if (buf.length > 0 && !waitForMore(in, 150))
			{
				// no known frame at the start: a whole frame of another function with a good CRC is
				// answered as RTU; otherwise leading noise is skipped up to the next frame
				acc.reset();
				if (Frames.crcOk(buf, buf.length))
				{
					byte[] reply = answer(buf, buf.length, false);
					if (reply != null)
					{
						out.write(reply);
						out.flush();
					}
				}
				else
					for (int skip = 1; skip < buf.length - 3; skip++)
					{
						byte[] rest = java.util.Arrays.copyOfRange(buf, skip, buf.length);
						if (split(rest) != null || Frames.crcOk(rest, rest.length))
						{
							acc.write(rest, 0, rest.length);
							break;
						}
					}
				continue;
			}
			int n = in.read(tmp);
			if (n < 0)
				return;
			acc.write(tmp, 0, n);
		}
	}

	static boolean waitForMore(InputStream in, long ms) throws IOException
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			if (in.available() > 0)
				return true;
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				return false;
			}
		}
		return in.available() > 0;
	}

	/** {length, 1 = TCP / 0 = RTU} of the first complete request in buf, or null. */
	int[] split(byte[] buf)
	{
		if (buf.length >= 2)
		{
			int rtu = rtuLength(buf);
			if (rtu > 0 && buf.length >= rtu && Frames.crcOk(buf, rtu))
				return new int[] { rtu, 0 };
		}
		if (buf.length >= 8 && buf[2] == 0 && buf[3] == 0)
		{
			int tl = 6 + Frames.u16(buf, 4);
			if (tl >= 8 && tl <= 260 && buf.length >= tl)
				return new int[] { tl, 1 };
		}
		return null;
	}

	/** Length of an RTU request by its function code; 0 where unknown or not yet readable. */
	protected int rtuLength(byte[] b)
	{
		int fc = Frames.u8(b[1]);
		switch (fc)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
			return 8;
		case 15:
		case 16:
			return b.length > 6 ? 9 + Frames.u8(b[6]) : 0;
		case 17:
			return 4;
		case 20:
		case 21:
			return b.length > 2 ? 5 + Frames.u8(b[2]) : 0;
		case 23:
			return b.length > 10 ? 13 + Frames.u8(b[10]) : 0;
		case 0x58:
		case 0x64:
			return 20; // boot frame of a firmware update
		default:
			return 0;
		}
	}

	byte[] answer(byte[] buf, int len, boolean tcp)
	{
		byte[] adu;
		if (tcp)
		{
			adu = new byte[len - 6];
			System.arraycopy(buf, 6, adu, 0, adu.length);
		}
		else
		{
			adu = new byte[len - 2];
			System.arraycopy(buf, 0, adu, 0, adu.length);
		}
		// The unit address in adu[0] is never checked, so every address, broadcast 0 included,
		// gets a reply. A Modbus RTU slave answers only its own address and never a broadcast.
		if (adu.length < 2)
			return null;
		byte[] r;
		synchronized (this)
		{
			messageCount++;
			try
			{
				r = boot(adu);
				if (r == null)
					r = special(adu, tcp);
				if (r != null)
					return r; // raw reply of a family's own function (already framed)
				r = process(adu);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
				r = exception(adu, 4);
			}
		}
		if (r == null)
			return null;
		if (tcp)
		{
			byte[] m = new byte[6 + r.length];
			m[0] = buf[0];
			m[1] = buf[1];
			Frames.put16(m, 4, r.length);
			System.arraycopy(r, 0, m, 6, r.length);
			return m;
		}
		return Frames.withCrc(r);
	}

	protected byte[] exception(byte[] adu, int code)
	{
		return Frames.bytes(adu[0], adu[1] | 0x80, code);
	}

	// ----- functions -------------------------------------------------------------------------------
	protected byte[] process(byte[] a)
	{
		int fc = Frames.u8(a[1]);
		switch (fc)
		{
		case 1:
		case 2:
		{
			if (a.length < 6)
				return exception(a, ILLEGAL_VALUE);
			int start = Frames.u16(a, 2), qty = Frames.u16(a, 4);
			// A quantity outside 1..2000 gets exception 2 here. The Modbus specification answers a
			// bad quantity with exception 3 and keeps exception 2 for a start plus quantity beyond
			// the address range.
			if (qty < 1 || qty > 2000 || start + qty > 65536)
				return exception(a, ILLEGAL_ADDRESS);
			boolean[] src = fc == 1 ? coils : discrete;
			refresh(fc, start, qty);
			int n = (qty + 7) / 8;
			byte[] r = new byte[3 + n];
			r[0] = a[0];
			r[1] = a[1];
			r[2] = (byte) n;
			for (int i = 0; i < qty; i++)
				if (src[start + i])
					r[3 + coilByte(i, n)] |= 1 << (i % 8);
			return r;
		}
		case 3:
		case 4:
		{
			if (a.length < 6)
				return exception(a, ILLEGAL_VALUE);
			int start = Frames.u16(a, 2), qty = Frames.u16(a, 4);
			// As with coils, a quantity outside 1..125 gets exception 2 here, where Modbus
			// specifies exception 3.
			if (qty < 1 || qty > 125 || start + qty > 65536)
				return exception(a, ILLEGAL_ADDRESS);
			refresh(fc, start, qty);
			return registers(a, fc == 3 ? hold : input, start, qty);
		}
		case 5:
		{
			int addr = Frames.u16(a, 2);
			// Any value other than FF00 clears the coil and the request is echoed. Modbus accepts
			// only 0000 and FF00 and answers other values with exception 3.
			coils[addr] = Frames.u16(a, 4) == 0xFF00;
			written(5, addr, 1);
			return a.clone();
		}
		case 6:
		{
			int addr = Frames.u16(a, 2);
			hold[addr] = Frames.u16(a, 4);
			written(6, addr, 1);
			return a.clone();
		}
		case 15:
		{
			int start = Frames.u16(a, 2), qty = Frames.u16(a, 4);
			// Neither the quantity limit (1..1968 in Modbus) nor the byte count in a[6] against
			// the quantity is checked. A mismatch that Modbus answers with exception 3 is written
			// here, or gets exception 2 when the data is too short.
			if (start + qty > 65536 || a.length < 7 + (qty + 7) / 8)
				return exception(a, ILLEGAL_ADDRESS);
			for (int i = 0; i < qty; i++)
				coils[start + i] = (a[7 + coilByte(i, Frames.u8(a[6]))] & (1 << (i % 8))) != 0;
			written(15, start, qty);
			return java.util.Arrays.copyOf(a, 6);
		}
		case 16:
		{
			int start = Frames.u16(a, 2), qty = Frames.u16(a, 4);
			// The quantity is not held to the 1..123 that Modbus allows, and the byte count in
			// a[6] is not compared with qty * 2. A quantity of 0 is accepted and echoed.
			if (start + qty > 65536 || a.length < 7 + qty * 2)
				return exception(a, ILLEGAL_ADDRESS);
			for (int i = 0; i < qty; i++)
				hold[start + i] = Frames.u16(a, 7 + i * 2);
			written(16, start, qty);
			return java.util.Arrays.copyOf(a, 6);
		}
		case 8:
		{
			int sub = a.length >= 4 ? Frames.u16(a, 2) : 0;
			byte[] r = java.util.Arrays.copyOf(a, 6);
			if (sub != 0)
				Frames.put16(r, 4, diagnostic(sub));
			return r;
		}
		case 17:
		{
			byte[] r = new byte[3 + 45];
			r[0] = a[0];
			r[1] = a[1];
			r[2] = 45;
			r[3] = (byte) slaveId;
			r[4] = (byte) 0xFF;
			Frames.put16(r, 5, slaveState);
			Frames.putText(r, 7, 20, slaveType);
			Frames.putText(r, 27, 21, slaveVersion);
			return r;
		}
		case 20:
			return readFile(a);
		case 21:
			return writeFile(a);
		case 23:
		{
			int rs = Frames.u16(a, 2), rq = Frames.u16(a, 4), ws = Frames.u16(a, 6), wq = Frames.u16(a, 8);
			// The write quantity is not held to 1..121 and a bad read quantity gives exception 2.
			// Modbus answers both with exception 3.
			if (rq < 1 || rq > 125 || rs + rq > 65536 || ws + wq > 65536 || a.length < 11 + wq * 2)
				return exception(a, ILLEGAL_ADDRESS);
			for (int i = 0; i < wq; i++)
				hold[ws + i] = Frames.u16(a, 11 + i * 2);
			written(23, ws, wq);
			byte[] r = readWrite(a, rs, rq, ws, wq);
			if (r != null)
				return r;
			refresh(3, rs, rq);
			return registers(a, hold, rs, rq);
		}
		default:
			return exception(a, ILLEGAL_FUNCTION);
		}
	}

	/**
	 * The maker's devices put a coil field of several bytes last byte first, as the program's
	 * readers (ModbusResponseReadCoils.flags, ModbusResponseInput.flags) and relay writers (SV9,
	 * Sequencer, MSL3) do; with false the bytes go in Modbus order (first coils first).
	 */
	protected boolean coilsLastByteFirst = true;

	/** Byte of coil i in a field of n bytes. */
	int coilByte(int i, int n)
	{
		return coilsLastByteFirst ? n - 1 - i / 8 : i / 8;
	}

	protected byte[] registers(byte[] a, int[] table, int start, int qty)
	{
		byte[] r = new byte[3 + qty * 2];
		r[0] = a[0];
		r[1] = a[1];
		r[2] = (byte) (qty * 2);
		for (int i = 0; i < qty; i++)
			Frames.put16(r, 3 + i * 2, table[start + i]);
		return r;
	}

	int[] file(int nr)
	{
		int[] f = files.get(nr);
		if (f == null)
		{
			f = new int[10000];
			files.put(nr, f);
		}
		return f;
	}

	byte[] readFile(byte[] a)
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		int bc = Frames.u8(a[2]);
		for (int p = 3; p + 7 <= 3 + bc && p + 7 <= a.length; p += 7)
		{
			// The reference type byte at p is not checked here, though Modbus defines only 6 for
			// file records.
			int nr = Frames.u16(a, p + 1), rec = Frames.u16(a, p + 3), len = Frames.u16(a, p + 5);
			if (rec + len > 10000)
				return exception(a, ILLEGAL_ADDRESS);
			int[] f = file(nr);
			o.write(1 + len * 2);
			o.write(6);
			for (int i = 0; i < len; i++)
			{
				o.write(f[rec + i] >> 8);
				o.write(f[rec + i]);
			}
		}
		byte[] d = o.toByteArray();
		if (d.length > 250)
			return exception(a, ILLEGAL_VALUE);
		return Frames.concat(Frames.bytes(a[0], a[1], d.length), d);
	}

	byte[] writeFile(byte[] a)
	{
		int bc = Frames.u8(a[2]);
		int p = 3;
		while (p + 7 <= 3 + bc && p + 7 <= a.length)
		{
			int nr = Frames.u16(a, p + 1), rec = Frames.u16(a, p + 3), len = Frames.u16(a, p + 5);
			if (rec + len > 10000 || p + 7 + len * 2 > a.length)
				return exception(a, ILLEGAL_ADDRESS);
			int[] f = file(nr);
			for (int i = 0; i < len; i++)
				f[rec + i] = Frames.u16(a, p + 7 + i * 2);
			p += 7 + len * 2;
		}
		return a.clone();
	}

	// ----- family hooks ----------------------------------------------------------------------------
	/** Called before a read: fill computed registers (clock, live values). */
	protected void refresh(int fc, int start, int qty)
	{
	}

	/** Called after a write changed the image. */
	protected void written(int fc, int start, int qty)
	{
	}

	/** FC 23: a family's own read after the write (load profile, events); null = plain registers. */
	protected byte[] readWrite(byte[] a, int rs, int rq, int ws, int wq)
	{
		return null;
	}

	/** A family's own function, answered with a complete raw reply; null = standard Modbus. */
	protected byte[] special(byte[] adu, boolean tcp)
	{
		return null;
	}

	/** Bytes still to be taken as raw data (see raw); set by a boot frame. */
	protected int rawRemaining = 0;

	/** Firmware image of a running update and its CRC-16/XMODEM from the boot frame. */
	protected ByteArrayOutputStream image;
	protected int imageCrc;

	/**
	 * Boot frame of the update writers (20 bytes: address, 'd' or 'X', 10 key bytes, image CRC at
	 * 12, mode, image length at 16, Modbus CRC): the image follows as raw bytes; answered E5.
	 */
	protected byte[] boot(byte[] a)
	{
		int fc = Frames.u8(a[1]);
		if ((fc != 0x64 && fc != 0x58) || a.length < 18)
			return null;
		image = new ByteArrayOutputStream();
		imageCrc = Frames.u16(a, 12);
		rawRemaining = Frames.u16(a, 16);
		return Frames.bytes(0xE5);
	}

	/** Takes the next raw bytes of the image (rawRemaining already counted down). */
	protected byte[] raw(byte[] b)
	{
		image.write(b, 0, b.length);
		if (rawRemaining > 0)
			return null;
		byte[] img = image.toByteArray();
		return imageDone(Frames.xmodem(img, 0, img.length) == imageCrc);
	}

	/** Reply to a complete image: E5 where its CRC matches. */
	protected byte[] imageDone(boolean crcOk)
	{
		return crcOk ? Frames.bytes(0xE5) : "CRC error!\r\n".getBytes();
	}

	/** Diagnostics counter for sub-function sub (FC 08). */
	protected int diagnostic(int sub)
	{
		return sub == 0x0B || sub == 0x0E ? messageCount : sub == 0x0D ? 0 : 0;
	}

	// ----- image helpers ---------------------------------------------------------------------------
	public long now()
	{
		return System.currentTimeMillis() + clockOffset;
	}

	protected static boolean within(int start, int qty, int reg)
	{
		return reg >= start && reg < start + qty;
	}

	protected static boolean overlaps(int start, int qty, int from, int count)
	{
		return start < from + count && from < start + qty;
	}

	/** Text in registers, two characters each, high byte first, zero padded. */
	protected void text(int[] table, int reg, int count, String s)
	{
		byte[] b = new byte[count * 2];
		Frames.putText(b, 0, b.length, s);
		for (int i = 0; i < count; i++)
			table[reg + i] = Frames.u16(b, i * 2);
	}

	protected void u32(int[] table, int reg, long v)
	{
		table[reg] = (int) (v >>> 16) & 0xFFFF;
		table[reg + 1] = (int) v & 0xFFFF;
	}

	protected long u32(int[] table, int reg)
	{
		return ((long) table[reg] << 16) | table[reg + 1];
	}

	protected void float32(int[] table, int reg, float v)
	{
		u32(table, reg, Float.floatToIntBits(v) & 0xFFFFFFFFL);
	}

	/** Device clock as Modbus seconds (ModbusPara.readTime) in two registers. */
	protected void clock(int reg)
	{
		u32(hold, reg, Frames.modbusSeconds(now()));
	}

	/** A write of the clock registers at reg sets the device clock. */
	protected void setClock(int reg)
	{
		clockOffset = Frames.fromModbusSeconds(u32(hold, reg)) - System.currentTimeMillis();
	}
}
