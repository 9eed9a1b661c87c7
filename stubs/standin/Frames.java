/*
 * Stand-in helper, not device firmware: the frame arithmetic shared by the device stand-ins
 * (byte sum of the 0x68 frames, Modbus CRC-16, big-endian numbers, calendar fields, hex dumps).
 * It serves every stand-in class of this package; it uses no program class.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class Frames
{
	public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	/** Zone of the devices' load-profile blocks and event stamps (fixed GMT+01:00, no DST). */
	public static final TimeZone CET = TimeZone.getTimeZone("GMT+01:00");

	public static final long QUARTER = 900000L;

	private Frames()
	{
	}

	/** One-byte sum (modulo 256) over b[from..to). */
	public static int sum8(byte[] b, int from, int to)
	{
		int s = 0;
		for (int i = from; i < to; i++)
			s += b[i];
		return s & 0xFF;
	}

	/** Modbus CRC-16 (polynomial 0xA001, start 0xFFFF); the low byte goes on the wire first. */
	public static int crc16(byte[] b, int off, int len)
	{
		int crc = 0xFFFF;
		for (int i = off; i < off + len; i++)
		{
			crc ^= b[i] & 0xFF;
			for (int k = 0; k < 8; k++)
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
		}
		return crc;
	}

	/** Appends the Modbus CRC (low byte first). */
	public static byte[] withCrc(byte[] b)
	{
		byte[] r = new byte[b.length + 2];
		System.arraycopy(b, 0, r, 0, b.length);
		int crc = crc16(b, 0, b.length);
		r[b.length] = (byte) crc;
		r[b.length + 1] = (byte) (crc >> 8);
		return r;
	}

	/** CRC-16/XMODEM (polynomial 0x1021, start 0, MSB first), as CRCCalculator.calcCRC(.., MTT, CRC_L). */
	public static int xmodem(byte[] b, int off, int len)
	{
		int crc = 0;
		for (int i = off; i < off + len; i++)
		{
			crc ^= (b[i] & 0xFF) << 8;
			for (int k = 0; k < 8; k++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			crc &= 0xFFFF;
		}
		return crc;
	}

	/** Appends the CRC-16/XMODEM, high byte first. */
	public static byte[] withXmodem(byte[] b)
	{
		byte[] r = new byte[b.length + 2];
		System.arraycopy(b, 0, r, 0, b.length);
		put16(r, b.length, xmodem(b, 0, b.length));
		return r;
	}

	/** True when the last two bytes are the Modbus CRC of the bytes before them. */
	public static boolean crcOk(byte[] b, int len)
	{
		if (len < 4)
			return false;
		int crc = crc16(b, 0, len - 2);
		return (b[len - 2] & 0xFF) == (crc & 0xFF) && (b[len - 1] & 0xFF) == (crc >> 8 & 0xFF);
	}

	public static int u8(byte b)
	{
		return b & 0xFF;
	}

	public static int u16(byte[] b, int off)
	{
		return (b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF);
	}

	public static long u32(byte[] b, int off)
	{
		return ((long) u16(b, off) << 16) | u16(b, off + 2);
	}

	public static void put16(byte[] b, int off, int v)
	{
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}

	public static void put32(byte[] b, int off, long v)
	{
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	public static void put16LE(byte[] b, int off, int v)
	{
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	/** Writes the text's bytes at off, at most len bytes; the rest of the field becomes 0. */
	public static void putText(byte[] b, int off, int len, String s)
	{
		byte[] t = s == null ? new byte[0] : s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		for (int i = 0; i < len; i++)
			b[off + i] = i < t.length ? t[i] : 0;
	}

	/** Text of a field up to its first 0 byte. */
	public static String text(byte[] b, int off, int len)
	{
		int end = off;
		while (end < off + len && end < b.length && b[end] != 0)
			end++;
		return new String(b, off, end - off, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public static byte[] bytes(int... v)
	{
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}

	public static byte[] concat(byte[]... parts)
	{
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (byte[] p : parts)
			o.write(p, 0, p.length);
		return o.toByteArray();
	}

	public static Calendar calendar(TimeZone zone, long time)
	{
		Calendar c = Calendar.getInstance(zone, Locale.GERMANY);
		c.setTimeInMillis(time);
		return c;
	}

	/** Day, month, century, year, hour, minute, second of time in zone (the devices' date layout). */
	public static byte[] dateFields(TimeZone zone, long time)
	{
		Calendar c = calendar(zone, time);
		int y = c.get(Calendar.YEAR);
		return bytes(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, y / 100, y % 100,
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
	}

	/** Inverse of dateFields: b[off..off+6) = day, month, century, year, hour, minute[, second]. */
	public static long fromFields(TimeZone zone, byte[] b, int off, boolean withSecond)
	{
		Calendar c = Calendar.getInstance(zone, Locale.GERMANY);
		c.clear();
		c.set(u8(b[off + 2]) * 100 + u8(b[off + 3]), u8(b[off + 1]) - 1, u8(b[off]), u8(b[off + 4]), u8(b[off + 5]),
				withSecond ? u8(b[off + 6]) : 0);
		return c.getTimeInMillis();
	}

	public static long floorQuarter(long t)
	{
		return t - Math.floorMod(t, QUARTER);
	}

	/**
	 * Seconds since 1970 as the program's Modbus families count them (ModbusPara.readTime,
	 * ModbusWriteMultipleRegisters.getIntUTC): from 1970-01-01 00:00 of the default zone where its raw
	 * offset is one hour (so one hour more than UTC seconds, no DST), else from 00:00 UTC.
	 */
	public static long modbusSeconds(long time)
	{
		return (time + zoneShift()) / 1000;
	}

	public static long fromModbusSeconds(long sec)
	{
		return sec * 1000 - zoneShift();
	}

	static long zoneShift()
	{
		return TimeZone.getDefault().getRawOffset() == 3600000 ? 3600000L : 0L;
	}
}
