/*
 * Stand-in for an M-Bus meter (device type 27, EN 13757-2 link layer, EN 13757-3 application
 * layer), not its firmware. One slave on the bus, answering the frames that
 * torronex.Device.MBus.Reader/Writer send:
 *   short frame 10 C A CS 16: SND_NKE (C 40) -> E5; REQ_UD2 (C 5B/7B) -> RSP_UD
 *     "68 L L 68 08 A 72 ID(4, BCD LSB first) MAN(2) VER MED ACC STATUS SIG(2) records CS 16";
 *   long frame 68 L L 68 C A CI ... CS 16 (C 53/73): CI 52 selects by secondary address
 *     (ID BCD with F nibbles as wildcards, MAN/VER/MED FF = any) -> E5, then A = FD reaches it;
 *     CI 51 (SND_UD) writes data records -> E5: 01 7A primary address, 0C 79 secondary address,
 *     04 6D date/time (type F), any other record replaces the record with the same DIF/VIF (or is
 *     added); CI B8..BF sets the baud rate -> E5; CI 50 application reset -> E5.
 *   Addresses answered: the primary address, FE, FD while selected. CS = byte sum from C on.
 * It also answers the Modbus RTU request an MSL3 logger relays to the M-Bus
 * ("addr 10 01 5A 00 03 06 baud parity primary CRC", MBusReader.getSequenceMSL3) with the RSP_UD of
 * that primary address. Memory image: addresses, header, records (energy, volume, power,
 * temperature, fabrication number, clock); manufacturer FWS, whose manufacturer-specific write
 * "DIF DIFE VIF" (MBusFactorWriter) changes an energy record's VIF (10 Wh .. 1 kWh) and rescales it.
 * Clock: PC time + offset, sent as type F in GMT+01:00 with SU = 0; a written type F with SU = 1 is
 * read in the default zone (the program's MBusParser.getDate rule).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MBusStandIn implements Device
{
	public static final int ACK = 0xE5;

	/** One data record: DIF, DIFEs, VIF, VIFEs in head, the value bytes in data. */
	protected static class Record
	{
		byte[] head;
		byte[] data;

		Record(byte[] head, byte[] data)
		{
			this.head = head;
			this.data = data;
		}

		int dif()
		{
			return head[0] & 0xFF;
		}

		int vifIndex()
		{
			int i = 0;
			while ((head[i] & 0x80) != 0 && i < head.length - 1)
				i++;
			return i + 1;
		}

		int vif()
		{
			return head[vifIndex()] & 0xFF;
		}

		boolean isClock()
		{
			return dif() == 0x04 && vif() == 0x6D;
		}
	}

	protected int primary = 1;
	protected long id = 12345678;
	protected String manufacturer = "FWS";
	protected int version = 1;
	protected int medium = 4; // heat
	protected int access = 0;
	protected int status = 0;
	protected int baud = 2400;
	protected boolean selected = false;
	protected long clockOffset = 0;
	protected final List<Record> records = new ArrayList<Record>();

	public MBusStandIn()
	{
		records.add(rec(bytes(0x0C, 0x78), bcd(87654321L, 4)));          // fabrication number
		records.add(rec(bytes(0x04, 0x06), le(12345, 4)));                // energy 12345 kWh
		records.add(rec(bytes(0x04, 0x13), le(567890, 4)));               // volume 567890 l
		records.add(rec(bytes(0x02, 0x2B), le(1500, 2)));                 // power 1500 W
		records.add(rec(bytes(0x02, 0x5A), le(652, 2)));                  // flow temperature 65.2 °C
		records.add(rec(bytes(0x04, 0x6D), new byte[4]));                 // date/time, from the clock
	}

	// ----- connection ------------------------------------------------------------------------------
	public void serve(InputStream input, OutputStream out) throws IOException
	{
		PushbackInputStream in = new PushbackInputStream(input, 1);
		int b;
		while ((b = in.read()) >= 0)
		{
			byte[] reply = null;
			if (isBootMode())
				reply = boot(b, in);
			else if (b == 0x10)
			{
				byte[] s = Frame68Device.readFully(in, 4);
				if (s == null)
					return;
				if (Frames.u8(s[3]) == 0x16 && (s[2] & 0xFF) == ((s[0] + s[1]) & 0xFF))
					reply = shortFrame(Frames.u8(s[0]), Frames.u8(s[1]));
			}
			else if (b == 0x68)
			{
				byte[] h = Frame68Device.readFully(in, 3);
				if (h == null)
					return;
				if (h[0] != h[1] || Frames.u8(h[2]) != 0x68)
					continue;
				int len = Frames.u8(h[0]);
				byte[] rest = Frame68Device.readFully(in, len + 2);
				if (rest == null)
					return;
				if (Frames.u8(rest[len + 1]) == 0x16 && Frames.sum8(rest, 0, len) == Frames.u8(rest[len]) && len >= 3)
					reply = longFrame(Frames.u8(rest[0]), Frames.u8(rest[1]), Frames.u8(rest[2]),
							java.util.Arrays.copyOfRange(rest, 3, len));
			}
			else
				reply = modbus(b, in);
			if (reply != null)
			{
				out.write(reply);
				out.flush();
			}
		}
	}

	// ----- link layer -------------------------------------------------------------------------------
	protected boolean isMine(int a)
	{
		return a == primary || a == 0xFE || (a == 0xFD && selected);
	}

	protected synchronized byte[] shortFrame(int c, int a)
	{
		if (!isMine(a))
			return null;
		if (c == 0x40)
			return new byte[] { (byte) ACK };
		if ((c & 0xDF) == 0x5B)
			return rspUd();
		return null;
	}

	protected synchronized byte[] longFrame(int c, int a, int ci, byte[] data)
	{
		if ((c & 0xDF) != 0x53)
			return null;
		if (ci == 0x52 && a == 0xFD)
		{
			selected = matches(data);
			return selected ? new byte[] { (byte) ACK } : null;
		}
		if (!isMine(a))
			return null;
		if (ci == 0x51)
		{
			int newPrimary = write(data);
			byte[] ack = new byte[] { (byte) ACK };
			primary = newPrimary;
			return ack;
		}
		if (ci >= 0xB8 && ci <= 0xBF)
		{
			// The new rate is only stored in baud, and serve goes on reading and writing the same
			// stream. An M-Bus slave, by contrast, acknowledges at the old rate and then talks at
			// the new one.
			baud = 300 << (ci - 0xB8);
			return new byte[] { (byte) ACK };
		}
		// The application reset is only acknowledged and nothing in the image changes. EN 13757-3
		// defines CI 50 as a reset of the application layer.
		if (ci == 0x50)
			return new byte[] { (byte) ACK };
		return null;
	}

	/** Selection data: ID (4, BCD LSB first), MAN (2), VER, MED; F nibbles / FF bytes match anything. */
	protected boolean matches(byte[] d)
	{
		if (d.length < 4)
			return false;
		byte[] mine = bcd(id, 4);
		for (int i = 0; i < 4; i++)
			for (int shift = 0; shift <= 4; shift += 4)
			{
				int n = (d[i] >> shift) & 0x0F;
				if (n != 0x0F && n != ((mine[i] >> shift) & 0x0F))
					return false;
			}
		int man = manufacturerCode();
		if (d.length >= 6 && !(d[4] == (byte) 0xFF && d[5] == (byte) 0xFF)
				&& !(Frames.u8(d[4]) == (man & 0xFF) && Frames.u8(d[5]) == (man >> 8)))
			return false;
		if (d.length >= 7 && d[6] != (byte) 0xFF && Frames.u8(d[6]) != version)
			return false;
		return !(d.length >= 8 && d[7] != (byte) 0xFF && Frames.u8(d[7]) != medium);
	}

	/** The RSP_UD of the memory image. */
	protected synchronized byte[] rspUd()
	{
		access = (access + 1) & 0xFF;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0x08);
		o.write(primary);
		o.write(0x72);
		o.writeBytes(bcd(id, 4));
		o.writeBytes(le(manufacturerCode(), 2));
		o.write(version);
		o.write(medium);
		o.write(access);
		o.write(status);
		o.writeBytes(new byte[2]);
		for (Record r : records)
		{
			o.writeBytes(r.head);
			o.writeBytes(r.isClock() ? typeF(System.currentTimeMillis() + clockOffset) : r.data);
		}
		byte[] body = o.toByteArray();
		byte[] f = new byte[body.length + 6];
		f[0] = 0x68;
		f[1] = (byte) body.length;
		f[2] = (byte) body.length;
		f[3] = 0x68;
		System.arraycopy(body, 0, f, 4, body.length);
		f[f.length - 2] = (byte) Frames.sum8(body, 0, body.length);
		f[f.length - 1] = 0x16;
		return f;
	}

	// ----- application layer: SND_UD ----------------------------------------------------------------
	/** Applies the records of a SND_UD; returns the primary address to use after the E5. */
	protected int write(byte[] d)
	{
		int newPrimary = primary;
		if (d.length == 0)
		{
			emptyWrite();
			return newPrimary;
		}
		if (factor(d))
			return newPrimary;
		int pos = 0;
		while (pos < d.length)
		{
			int start = pos;
			while ((d[pos] & 0x80) != 0 && pos < d.length - 1) // DIF, DIFEs
				pos++;
			int dif = d[start] & 0xFF;
			pos++;
			if (pos >= d.length)
				break;
			while ((d[pos] & 0x80) != 0 && pos < d.length - 1) // VIF, VIFEs
				pos++;
			pos++;
			int len = dataLength(dif, d, pos);
			if (len < 0)
				break;
			if ((dif & 0x0F) == 0x0D)
				len++; // the LVAR byte travels with the data
			if (pos + len > d.length)
				break;
			byte[] head = java.util.Arrays.copyOfRange(d, start, pos);
			byte[] data = java.util.Arrays.copyOfRange(d, pos, pos + len);
			pos += len;
			Record r = new Record(head, data);
			if (r.vif() == 0x7A && len >= 1)
				newPrimary = data[0] & 0xFF;
			else if (r.vif() == 0x79 && len == 4)
				id = fromBcd(data);
			else if (r.isClock())
				clockOffset = fromTypeF(data) - System.currentTimeMillis();
			else if (!writeOther(r))
				replace(r);
		}
		return newPrimary;
	}

	/** Data length of a record from its DIF (EN 13757-3 table 4); -1 when it cannot be written. */
	protected static int dataLength(int dif, byte[] d, int pos)
	{
		switch (dif & 0x0F)
		{
		case 0x0: case 0x8: return 0;
		case 0x1: case 0x9: return 1;
		case 0x2: case 0xA: return 2;
		case 0x3: case 0xB: return 3;
		case 0x4: case 0xC: case 0x5: return 4;
		case 0x6: case 0xE: return 6;
		case 0x7: return 8;
		case 0xD:
			if (pos >= d.length)
				return -1;
			int l = d[pos] & 0xFF;
			return l < 0xC0 ? l : l < 0xF0 ? (l & 0x0F) : -1;
		default: return -1;
		}
	}

	protected void replace(Record r)
	{
		for (int i = 0; i < records.size(); i++)
			if (java.util.Arrays.equals(records.get(i).head, r.head))
			{
				records.set(i, r);
				return;
			}
		records.add(r);
	}

	/** A record written that the family keeps apart from the data records (none here). */
	protected boolean writeOther(Record r)
	{
		return false;
	}

	/** A SND_UD without records (nothing for a plain meter). */
	protected void emptyWrite()
	{
	}

	/**
	 * FWS's manufacturer-specific resolution write "DIF DIFE VIF": the energy record with that
	 * DIF/DIFE gets the new VIF (4 = 10 Wh, 5 = 100 Wh, 6 = 1 kWh) and its count is rescaled.
	 */
	protected boolean factor(byte[] d)
	{
		if (!"FWS".equals(manufacturer) || d.length != 3 || d[2] < 4 || d[2] > 6)
			return false;
		for (Record r : records)
		{
			int dife = (r.dif() & 0x80) != 0 ? r.head[1] & 0xFF : 0;
			if (r.dif() == (d[0] & 0xFF) && dife == (d[1] & 0xFF) && r.vif() >= 4 && r.vif() <= 6
					&& (r.dif() & 0x0F) == 4)
			{
				long wh = fromLe(r.data) * (long) Math.pow(10, r.vif() - 3);
				r.head[r.vifIndex()] = d[2];
				r.data = le(wh / (long) Math.pow(10, d[2] - 3), 4);
				return true;
			}
		}
		return false;
	}

	// ----- Modbus RTU relayed by an MSL3 logger ------------------------------------------------------
	protected byte[] modbus(int first, PushbackInputStream in) throws IOException
	{
		int function = in.read();
		if (function != 0x10)
		{
			if (function >= 0)
				in.unread(function);
			return null;
		}
		byte[] h = Frame68Device.readFully(in, 5);
		if (h == null)
			return null;
		h = Frames.concat(new byte[] { 0x10 }, h); // function, start, quantity, byte count
		byte[] rest = Frame68Device.readFully(in, Frames.u8(h[5]) + 2);
		if (rest == null)
			return null;
		byte[] f = Frames.concat(new byte[] { (byte) first }, h, rest);
		if (!Frames.crcOk(f, f.length) || Frames.u16(f, 2) != 0x15A || Frames.u8(f[6]) < 6)
			return null;
		int address = Frames.u16(f, 11);
		synchronized (this)
		{
			return address == primary ? rspUd() : null;
		}
	}

	// ----- Socomec bootloader hooks ---------------------------------------------------------------------
	protected boolean isBootMode()
	{
		return false;
	}

	protected byte[] boot(int b, InputStream in) throws IOException
	{
		return null;
	}

	// ----- encodings ------------------------------------------------------------------------------------
	protected int manufacturerCode()
	{
		return ((manufacturer.charAt(0) - 64) * 32 + (manufacturer.charAt(1) - 64)) * 32 + (manufacturer.charAt(2) - 64);
	}

	protected static Record rec(byte[] head, byte[] data)
	{
		return new Record(head, data);
	}

	protected static byte[] bytes(int... v)
	{
		return Frames.bytes(v);
	}

	/** n bytes little-endian. */
	protected static byte[] le(long v, int n)
	{
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
			b[i] = (byte) (v >> (8 * i));
		return b;
	}

	protected static long fromLe(byte[] b)
	{
		long v = 0;
		for (int i = b.length - 1; i >= 0; i--)
			v = v << 8 | (b[i] & 0xFF);
		return v;
	}

	/** n bytes BCD, least significant first. */
	protected static byte[] bcd(long v, int n)
	{
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++)
		{
			b[i] = (byte) ((v % 10) | ((v / 10) % 10) << 4);
			v /= 100;
		}
		return b;
	}

	protected static long fromBcd(byte[] b)
	{
		long v = 0;
		for (int i = b.length - 1; i >= 0; i--)
			v = v * 100 + ((b[i] >> 4) & 0x0F) * 10 + (b[i] & 0x0F);
		return v;
	}

	static final TimeZone CET = TimeZone.getTimeZone("GMT+01:00");

	/** Type F (EN 13757-3 annex A): minute, hour, day + year bits 0..2, month + year bits 3..6. */
	protected static byte[] typeF(long time)
	{
		Calendar c = Frames.calendar(CET, time);
		int y = c.get(Calendar.YEAR) - 2000;
		return bytes(c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY),
				(y & 0x07) << 5 | c.get(Calendar.DAY_OF_MONTH), (y & 0x78) << 1 | (c.get(Calendar.MONTH) + 1));
	}

	protected static long fromTypeF(byte[] b)
	{
		boolean summer = (b[1] & 0x80) != 0;
		Calendar c = Calendar.getInstance(summer ? TimeZone.getDefault() : CET);
		c.clear();
		int y = 2000 + (((b[2] & 0xE0) >> 5) | ((b[3] & 0xF0) >> 1));
		// Bit 7 of the minute byte is masked off and never read. That bit is the IV flag that
		// marks a type F time invalid under EN 13757-3, so a time flagged invalid still sets the
		// clock.
		c.set(y, (b[3] & 0x0F) - 1, b[2] & 0x1F, b[1] & 0x1F, b[0] & 0x3F, 0);
		return c.getTimeInMillis();
	}

	/** Type G (date): day + year bits 0..2, month + year bits 3..6. */
	protected static byte[] typeG(long time)
	{
		Calendar c = Frames.calendar(CET, time);
		int y = c.get(Calendar.YEAR) - 2000;
		return bytes((y & 0x07) << 5 | c.get(Calendar.DAY_OF_MONTH), (y & 0x78) << 1 | (c.get(Calendar.MONTH) + 1));
	}
}
