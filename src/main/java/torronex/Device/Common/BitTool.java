/*
 * Converts between Java numbers, chars and strings and the raw bytes of device frames, and prints
 * byte arrays as hex for debugging. Every public method is static synchronized, so all calls share
 * one class lock and run one at a time, although none of them keeps state. Writing goes through
 * bytesOf, which lays a value out high byte first. Reading goes through read and readReverse,
 * which build an unsigned long from the first bytes, high or low byte first, and the typed readers
 * cast that long down.
 */
package torronex.Device.Common;

import torronex.Debug;
import torronex.Tools.Toolbox;

/**
 * Static conversions between numbers and the bytes of a frame.
 * 
 * Unless the name says otherwise (LowHigh, LoHi, Intel, Reverse, Rec, CDAB) values are stored
 * high byte first (big-endian): getBytes((short)0x1234) gives {0x12, 0x34}. Bits are numbered from
 * 0 (the lowest bit) upwards.
 */
public class BitTool {

	/**
	 * unsigned byte bewirken: -1 gives 255.
	 */
	public static synchronized int uInt(byte b) {
		// The cast widens with sign, so bytes 0x80..0xFF reach the int overload as -128..-1.
		return uInt((int) b);
	}

	/**
	 * The same for a value already widened to int: a sign-extended byte -1 gives 255, a char is
	 * returned as it is.
	 */
	public static synchronized int uInt(int b) {
		int i = 0;
		// Adding 256 maps -1 to 255 and -128 to 128. Nothing masks the value, so the result lies
		// in 0..255 only for inputs from -256 to 255.
		if (b >= 0)
			i = b;
		else
			i = 256 + b;
		return i;
	}

	/**
	 * Keeps only the low 8 bits: 300 gives 0x2C.
	 */
	public static synchronized byte convertToByte(int v) {
		return (byte) (v & 0xFF);
	}

	public static synchronized char toChar(byte b) {
		return (char) uInt(b);
	}

	/**
	 * Keeps only the low 8 bits of each char.
	 */
	public static synchronized byte[] toBytes(char[] d) {
		byte[] b = new byte[d.length];
		for (int i = 0; i < d.length; i++)
			b[i] = (byte) (d[i] & 0xFF);
		return b;
	}

	// ////////////////////////// values to bytes ////////////////////////////

	public static synchronized byte[] getBytes(short v) {
		return bytesOf(2, v);
	}

	public static synchronized byte[] getBytes(char v) {
		return bytesOf(2, v);
	}

	public static synchronized byte[] getBytes(int v) {
		return bytesOf(4, v);
	}

	public static synchronized byte[] getBytes(long v) {
		return bytesOf(8, v);
	}

	/**
	 * Low 32 bits of v in 4 bytes.
	 */
	public static synchronized byte[] getBytesLong4(long v) {
		return bytesOf(4, v);
	}

	/**
	 * IEEE 754 single precision, 4 bytes.
	 */
	public static synchronized byte[] getBytesFloat(float v) {
		return bytesOf(4, Float.floatToIntBits(v));
	}

	private static byte[] bytesOf(int length, long v) {
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
			b[i] = (byte) ((v >> (8 * (length - 1 - i))) & 0xFF);
		return b;
	}

	/**
	 * The two bytes of the low 16 bits as chars: 0x0102 gives {0x01, 0x02}.
	 */
	public static synchronized char[] getChars(int v) {
		char[] c = new char[2];
		c[0] = (char) ((v >> 8) & 0xFF);
		c[1] = (char) (v & 0xFF);
		return c;
	}

	/**
	 * Packed BCD, two digits per char, least significant first: 12345678 gives {0x78, 0x56, 0x34,
	 * 0x12}.
	 */
	public static synchronized char[] getBCDInt(int v) {
		char[] c = new char[4];
		for (int i = 0; i < c.length; i++) {
			// Each pass takes two decimal digits and puts the lower one in the low nibble. Only
			// eight digits fit, so 123456789 gives the same result as 23456789.
			int low = v % 10;
			v /= 10;
			int high = v % 10;
			v /= 10;
			c[i] = (char) ((high << 4) | low);
		}
		return c;
	}

	// ////////////////////////// bytes to values ////////////////////////////

	/**
	 * Unsigned, over one or two bytes: {0x12, 0x34} gives 0x1234, {0xFF} gives 255.
	 */
	public static synchronized char readChar(byte[] b) {
		// One byte gives its unsigned value, and two or more use only the first two. An empty
		// array throws ArrayIndexOutOfBoundsException.
		if (b.length > 1)
			return (char) ((uInt(b[0]) << 8) | uInt(b[1]));
		return (char) uInt(b[0]);
	}

	public static synchronized char readChar(byte[] b, int idx) {
		// b must hold idx + 1; b[idx] is the high byte.
		return (char) ((uInt(b[idx]) << 8) | uInt(b[idx + 1]));
	}

	public static synchronized char readCharHighLow(byte[] b) {
		return readChar(b);
	}

	/**
	 * Low byte first: {0x34, 0x12} gives 0x1234.
	 */
	public static synchronized char readCharLowHigh(byte[] b) {
		return readCharLowHigh(b, 0);
	}

	public static synchronized char readCharLowHigh(byte[] b, int idx) {
		return (char) (uInt(b[idx]) | (uInt(b[idx + 1]) << 8));
	}

	/**
	 * Signed 16 bits: FF FE gives -2.
	 */
	public static synchronized short readShort(byte[] b) {
		// The cast keeps all 16 bits and reads bit 15 as the sign, so 0xFFFE becomes -2.
		return (short) readChar(b);
	}

	/**
	 * Signed 32 bits, high byte first; a shorter array (a 2-byte field) gives its unsigned value.
	 */
	public static synchronized int readInt(byte[] b) {
		// With 4 bytes the cast makes bit 31 the sign. With fewer bytes the value stays below 2^31
		// and so positive: {0xFF, 0xFE} gives 65534.
		return (int) read(b, Math.min(b.length, 4));
	}

	public static synchronized int readIntHiLo(byte[] b) {
		return (int) read(b, 4);
	}

	public static synchronized int readIntLoHi(byte[] b) {
		return (int) readReverse(b, 4);
	}

	/**
	 * Signed 32 bits as long: FF FF FF FE gives -2.
	 */
	public static synchronized long readInt4Signt(byte[] b) {
		// Casting to int before the implicit widening back to long is what keeps the sign.
		return (int) read(b, 4);
	}

	/**
	 * Unsigned 32 bits: FF FF FF FE gives 4294967294.
	 */
	public static synchronized long readLong4(byte[] b) {
		// Stays unsigned because 32 bits never reach the sign bit of the long.
		return read(b, 4);
	}

	public static synchronized long readLongHiLo4(byte[] b) {
		return read(b, 4);
	}

	/**
	 * Unsigned 32 bits, low word first: 00 01 00 02 (CD AB) gives 0x00020001.
	 */
	public static synchronized long readLong4CDAB(byte[] b) {
		// Swaps the two 16-bit words, then reads high byte first.
		byte[] r = new byte[] { b[2], b[3], b[0], b[1] };
		return read(r, 4);
	}

	/**
	 * Unsigned 32 bits, low byte first: 01 00 00 00 gives 1.
	 */
	public static synchronized long readLong4Rec(byte[] b) {
		return readReverse(b, 4);
	}

	/**
	 * IEEE 754 single precision, high byte first.
	 */
	public static synchronized float readFloat(byte[] b) {
		return Float.intBitsToFloat((int) read(b, 4));
	}

	/**
	 * IEEE 754 single precision, low byte first (Intel order).
	 */
	public static synchronized float readFloatIntel(byte[] b) {
		// Reads from byte 3 down to byte 0, so byte 0 ends up lowest: 00 00 80 3F gives
		// 0x3F800000, which is 1.0f.
		return Float.intBitsToFloat((int) readReverse(b, 4));
	}

	/**
	 * IEEE 754 single precision, last byte most significant.
	 */
	public static synchronized float readFloatReverse(byte[] b) {
		return Float.intBitsToFloat((int) readReverse(b, 4));
	}

	/**
	 * IEEE 754 double precision, high byte first.
	 */
	public static synchronized double readDouble(byte[] b) {
		long v = 0;
		// b needs at least 8 bytes; any bytes after them are ignored.
		for (int i = 0; i < 8; i++)
			v = (v << 8) | uInt(b[i]);
		return Double.longBitsToDouble(v);
	}

	/**
	 * length bytes from index 0, high byte first, unsigned.
	 */
	private static long read(byte[] b, int length) {
		long v = 0;
		// Each step shifts the result left one byte and adds the next unsigned byte: {0x12, 0x34}
		// gives 0x12, then 0x1234. b must hold at least length bytes.
		for (int i = 0; i < length; i++)
			v = (v << 8) | uInt(b[i]);
		return v;
	}

	/**
	 * length bytes from index 0, low byte first, unsigned.
	 */
	private static long readReverse(byte[] b, int length) {
		long v = 0;
		// Starting at the last byte makes byte 0 the lowest: 01 00 00 00 gives 0, 0, 0, then 1.
		for (int i = length - 1; i >= 0; i--)
			v = (v << 8) | uInt(b[i]);
		return v;
	}

	// ////////////////////////// fields in a byte array ////////////////////////////

	/**
	 * Unsigned value of length bytes at start, high byte first.
	 */
	public static synchronized int getInt(byte[] data, int start, int length) {
		// Builds the value in an int, so length 4 with the top bit set gives a negative result,
		// and a length over 4 keeps only the last 4 bytes.
		int v = 0;
		for (int i = start; i < start + length; i++)
			v = (v << 8) | uInt(data[i]);
		return v;
	}

	/**
	 * Writes the low length bytes of v at start, high byte first.
	 */
	public static synchronized void setInt(byte[] data, int start, int length, long v) {
		// bytesOf drops the bytes above length, so setInt(data, 0, 2, 0x12345) writes 23 45. data
		// must have room from start.
		byte[] b = bytesOf(length, v);
		System.arraycopy(b, 0, data, start, length);
	}

	public static synchronized void setBoolean(byte[] data, int start, boolean v) {
		data[start] = (byte) (v ? 1 : 0);
	}

	/**
	 * Reads at most length bytes from start and stops before the first zero byte.
	 */
	public static synchronized String getString(byte[] data, int start, int length) {
		int end = start;
		// Also stops at the end of data, so a field that runs past the array is read only up to
		// the array's end.
		while (end < data.length && end < start + length && data[end] != 0)
			end++;
		// Also covers a start at or past data.length, which returns an empty string instead of
		// throwing.
		if (end <= start)
			return "";
		return new String(data, start, end - start, Toolbox.getDefaultCharset());
	}

	/**
	 * Writes s into the field of length bytes at start; the rest of the field is filled with zero
	 * bytes and a longer text is cut.
	 */
	public static synchronized void setString(byte[] data, int start, int length, String s) {
		// A zero-filled buffer is copied in whole, so the unused tail of the field is overwritten
		// with zeros, and a null s clears the field.
		byte[] b = new byte[length];
		if (s != null) {
			byte[] t = s.getBytes(Toolbox.getDefaultCharset());
			System.arraycopy(t, 0, b, 0, Math.min(t.length, length));
		}
		System.arraycopy(b, 0, data, start, length);
	}

	/**
	 * First index of seq in data at or after from, or -1.
	 */
	public static synchronized int indexOf(byte[] data, byte[] seq, int from) {
		if (data == null || seq == null)
			return -1;
		// The bound data.length - seq.length keeps data[i + k] inside the array. An empty seq
		// matches at max(from, 0) whenever that is at most data.length.
		for (int i = Math.max(from, 0); i <= data.length - seq.length; i++) {
			int k = 0;
			while (k < seq.length && data[i + k] == seq[k])
				k++;
			if (k == seq.length)
				return i;
		}
		return -1;
	}

	// ////////////////////////// bits ////////////////////////////

	/**
	 * Tests bit (0 = lowest) of v: isSet(0x80, 7) is true.
	 */
	public static synchronized boolean isSet(int v, int bit) {
		// Java takes int shift counts modulo 32, so bit 32 tests bit 0 again.
		return (v & (1 << bit)) != 0;
	}

	/**
	 * Sets or clears bit (0 = lowest) of b.
	 */
	public static synchronized byte set(byte b, int bit, boolean on) {
		// b is widened with sign before the or or and, and the cast back keeps only the low 8
		// bits, so bit 7 works on negative bytes too.
		if (on)
			return (byte) (b | (1 << bit));
		return (byte) (b & ~(1 << bit));
	}

	public static synchronized String toBinaryString(byte b) {
		return toBinaryString(uInt(b), 8);
	}

	public static synchronized String toBinaryString(short v) {
		// The mask stops a negative short from printing 32 digits.
		return toBinaryString(v & 0xFFFF, 16);
	}

	public static synchronized String toBinaryString(char v) {
		return toBinaryString(v, 16);
	}

	private static String toBinaryString(int v, int digits) {
		StringBuilder s = new StringBuilder(Integer.toBinaryString(v));
		// Pads with leading zeros up to digits; a longer string is left as it is.
		while (s.length() < digits)
			s.insert(0, '0');
		return s.toString();
	}

	// ////////////////////////// text ////////////////////////////

	/**
	 * Upper-case hex with an even number of digits, at least two: 10 gives "0A".
	 */
	public static synchronized String getHex(int v) {
		// A negative v gives the eight digits of its two's complement: -1 gives FFFFFFFF.
		String s = Integer.toHexString(v).toUpperCase();
		if (s.length() % 2 == 1)
			s = "0" + s;
		return s;
	}

	/**
	 * Parses hex numbers separated by white space: "0A 2b 1" gives {0x0A, 0x2B, 0x01}.
	 */
	public static synchronized byte[] getBytesFromHex(String hex) {
		String t = hex.trim();
		if (t.length() == 0)
			return new byte[0];
		String[] tokens = t.split("\\s+");
		byte[] b = new byte[tokens.length];
		for (int i = 0; i < tokens.length; i++)
			b[i] = convertToByte(Integer.parseInt(tokens[i], 16));
		return b;
	}

	/**
	 * Printable Latin-1 character (no control character).
	 */
	public static synchronized boolean isPrintable(char c) {
		return (c >= 0x20 && c < 0x7F) || (c >= 0xA0 && c <= 0xFF);
	}

	private static String toHex(byte[] data) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0)
				s.append(' ');
			// Each byte shows as exactly two digits, because getHex pads 0..255 to an even length.
			s.append(getHex(uInt(data[i])));
		}
		return s.toString();
	}

	/**
	 * Prints the bytes as hex on the debug output.
	 */
	public static synchronized void show(byte[] data) {
		if (data == null)
			Debug.p("null");
		else
			Debug.p("[" + data.length + "] " + toHex(data));
	}

	public static synchronized void show(char[] data) {
		if (data == null) {
			Debug.p("null");
			return;
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0)
				s.append(' ');
			// A char above 0xFF shows as four digits: 0x263A gives 263A.
			s.append(getHex(data[i]));
		}
		Debug.p("[" + data.length + "] " + s);
	}

	/**
	 * Prints the bytes as hex on the debug output, 16 to a line with the offset in front.
	 */
	public static synchronized void showHex(byte[] data) {
		if (data == null) {
			Debug.p("null");
			return;
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < data.length; i += 16) {
			// The last row is shorter when the length is not a multiple of 16.
			byte[] line = new byte[Math.min(16, data.length - i)];
			System.arraycopy(data, i, line, 0, line.length);
			String offset = Integer.toHexString(i).toUpperCase();
			// Pads the offset to four hex digits: 32 gives 0020.
			while (offset.length() < 4)
				offset = "0" + offset;
			// Each row starts on a new line after the length header.
			s.append("\r\n").append(offset).append(": ").append(toHex(line));
		}
		Debug.p("[" + data.length + "]" + s);
	}
}
