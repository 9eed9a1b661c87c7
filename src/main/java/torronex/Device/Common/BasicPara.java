/*
 * Holds the raw byte frame of a device parameter block and reads and writes typed fields at byte
 * offsets inside it. Subclasses provide the frame, either copied in by the byte[] constructor or
 * assigned to data, and expose it through getData. The accessors convert values with BitTool and
 * move them with System.arraycopy, so most offsets outside the array throw. getString and
 * setString count from the payload offset, while the Abs variants count from the array start.
 * checkCRC_FW verifies the trailing checksum with CRCCalculator, and checkLength trims surplus
 * bytes using a length byte found in the frame.
 */
package torronex.Device.Common;

import torronex.Debug;
import torronex.Tools.Toolbox;

public abstract class BasicPara {
	/**
	 * Frame buffer used by every accessor; it stays null after the no-arg constructor until a
	 * subclass assigns it.
	 */
	protected byte[] data = null;
	protected byte startByte = 2;
	protected byte stopByte = 3;
	/**
	 * Added to the offset by getString and by the null branch of setString, so those positions are
	 * relative to the payload rather than index 0.
	 */
	protected int DATA_OFFSET = 7;

	public BasicPara() {

	}

	/**
	 * Takes a copy, so later changes to the caller's array do not reach this frame.
	 */
	public BasicPara(byte[] d) {
		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
	}

	/** getData */
	public abstract byte[] getData();


	/**
	 * Copies b at an absolute offset; a null b writes a single zero byte at start and leaves the
	 * rest untouched.
	 */
	public void setBytes(int start, byte[] b) {
		if (b != null) {
			System.arraycopy(b, 0, data, start, b.length);
		} else {
			data[start] = 0;
		}
	}

	/**
	 * Writes the string's bytes in the platform default encoding 7 positions after start, with no
	 * terminator added; null writes one zero byte at start plus DATA_OFFSET.
	 */
	public void setString(int start, String s) {
		if (s != null) {
			byte[] b = s.getBytes();
			System.arraycopy(b, 0, data, start + 7, b.length);
		} else {
			data[start + DATA_OFFSET] = 0;
		}
	}

	public void setStringAbs(int start, String s) {
		if (s != null) {
			byte[] b = s.getBytes();
			System.arraycopy(b, 0, data, start, b.length);
		} else {
			data[start] = 0;
		}
	}

	public String getString(int start, int len) {
		return getStringAbs(start+DATA_OFFSET,len);

	}
	
	/**
	 * Reads at most len bytes from start, stops at the first zero byte and decodes with Toolbox's
	 * default charset. Example: start=10, len=5, data[12]==0 gives l=12, so bytes 10 and 11 are
	 * decoded.
	 */
	public String getStringAbs(int start, int len) {
		String s=null;
		int l=0;
		int i=start;
		for(i=start;l==0&&i<data.length&&i<start+len;i++)
		{
			if (data[i]==0) l=i;			
		}
		
		// No zero byte was found and the whole window lay inside the array, so all len bytes are
		// taken. If the array ended first, l stays 0, length is negative and an empty string
		// results.
		if (l==0 && i==start+len) l=start+len;
		
		int length=l-start;		
		if (length>0)
		{	
			byte[] b=new byte[length];
			System.arraycopy(data, start,b,0, length);
			s=new String(b, Toolbox.getDefaultCharset());			
		} else
			s="";
		
		return s;
	}

	/**
	 * The setByte overloads narrow the value through BitTool.convertToByte and store one byte at
	 * an absolute offset.
	 */
	public void setByte(int start, short v) {
		byte[] b = new byte[1];
		b[0] = BitTool.convertToByte(v);
		System.arraycopy(b, 0, data, start, 1);
	}

	public void setByte(int start, int v) {
		byte[] b = new byte[1];
		b[0] = BitTool.convertToByte(v);
		System.arraycopy(b, 0, data, start, 1);
	}

	public void setBoolean(int start, boolean value) {
		byte[] b = new byte[1];
		if (value) {
			b[0] = 1;
		} else {
			b[0] = 0;
		}
		System.arraycopy(b, 0, data, start, 1);
	}

	public void setByte(int start, char v) {
		byte[] b = new byte[1];
		b[0] = BitTool.convertToByte(v);
		System.arraycopy(b, 0, data, start, 1);
	}

	public char getByteAsChar(int start) {
		byte[] b = new byte[1];
		System.arraycopy(data, start, b, 0, 1);
		return BitTool.readChar(b);

	}

	/**
	 * Unlike the other getters, an offset past the end yields 0 instead of throwing.
	 */
	public byte getByte(int start) {
		byte[] b = new byte[1];
		if (start < data.length) {
			System.arraycopy(data, start, b, 0, 1);
		} else
			b[0] = 0;
		return b[0];
	}

	/**
	 * setShort, setChar, setInt and setLong copy the 2, 2, 4 and 8 bytes returned by
	 * BitTool.getBytes, in whatever byte order BitTool produces.
	 */
	public void setShort(int start, short v) {
		byte[] b = BitTool.getBytes(v);
		System.arraycopy(b, 0, data, start, 2);
	}

	public short getShort(int start) {
		byte[] b = new byte[2];
		System.arraycopy(data, start, b, 0, 2);
		return BitTool.readShort(b);
	}

	public void setChar(int start, char v) {
		byte[] b = BitTool.getBytes(v);
		System.arraycopy(b, 0, data, start, 2);
	}

	public void setChar(int start, int v) {
		byte[] b = BitTool.getBytes((char) v);
		System.arraycopy(b, 0, data, start, 2);
	}

	public char getChar(int start) {
		byte[] b = new byte[2];
		System.arraycopy(data, start, b, 0, 2);
		return BitTool.readChar(b);
	}

	public void setInt(int start, int v) {
		byte[] b = BitTool.getBytes(v);
		System.arraycopy(b, 0, data, start, 4);

	}

	/**
	 * getIntHiLo and getIntLoHi read the same four bytes and differ only in the BitTool decoder
	 * applied.
	 */
	public int getIntHiLo(int start) {
		byte[] b = new byte[4];
		System.arraycopy(data, start, b, 0, 4);
		return BitTool.readIntHiLo(b);
	}


	public int getIntLoHi(int start) {
		byte[] b = new byte[4];
		System.arraycopy(data, start, b, 0, 4);
		return BitTool.readIntLoHi(b);
	}

	/**
	 * When bit 7 of b[2] is set, bytes 0 to 2 are overwritten with 0xFF before decoding; byte 3 is
	 * kept as read.
	 */
	public int getIntLoHiTemp(int start) {
		byte[] b = new byte[4];
		System.arraycopy(data, start, b, 0, 4);
		if ((b[2] & 0x80) > 0) {
			b[0] = (byte) 0xff;
			b[1] = (byte) 0xff;
			b[2] = (byte) 0xff;
		}
		return BitTool.readIntHiLo(b);
	}
	
	
	public void setLong(int start, long v) {
		byte[] b = BitTool.getBytes(v);
		System.arraycopy(b, 0, data, start, 8);

	}

	/**
	 * Reads four bytes at start and decodes them with readLongHiLo4.
	 */
	public long getLong(int start) {
		byte[] b = new byte[4];
		System.arraycopy(data, start, b, 0, 4);
		return BitTool.readLongHiLo4(b);
	}

	/**
	 * The frame is taken as payload, two CRC bytes and one final byte. The CRC over all but the
	 * last three bytes is compared with the two bytes before the final one. Frames of two bytes or
	 * fewer fail.
	 */
	public boolean checkCRC_FW() {
		if (data.length > 2) {
			byte[] b1 = CRCCalculator.getCRC_FW(data);
			byte[] b2 = new byte[2];
			System.arraycopy(data, data.length - 3, b2, 0, 2);
			if (b1[0] == b2[0] && b1[1] == b2[1])
				return true;
		}// if
		return false;
	}

	/**
	 * Analyse Frame and change LENGTH if needed
	 */
	public void checkLength() {
		byte[] ret = null;
		if (data != null) {
			// Looks for the first 0x68 byte and reads the byte after it, unsigned, as the length.
			// Without that marker, or with nothing after it, data is left unchanged.
			int start = getStart(data, 0x68);
			if (start < 0 || data == null || data.length <= start + 1)
				return;
			int length = BitTool.uInt(data[start + 1]);
			// Keeps length + 6 bytes counted from index 0 and drops the rest. For example, a
			// length byte of 0x10 keeps 22 bytes. A shorter frame is not padded.
			if (data.length > length + 6) {
				ret = new byte[length + 6];
				System.arraycopy(data, 0, ret, 0, length + 6);
				data = ret;
			}// if
		}// if
		return;
	}// checkLength

	/**
	 * Returns the index of the first byte equal to the low byte of startByte, or -1. The
	 * parameters shadow the fields of the same names.
	 */
	public int getStart(byte[] data, int startByte) {
		int ret = -1;
		byte b = BitTool.convertToByte(startByte);
		for (int i = 0; i < data.length; i++) {
			if (data[i] == b) {
				ret = i;
				break;
			}// if
		}// for
		return ret;
	}// getStart

	// =================================================================

	// test Function
	// =================================================================
	public static void main(String[] args) {
		try {
			Debug.init();
			String hex="02 01 FF 00 FF 32 31 33 38 30 30 30 30 31 32 33 34 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 37 34 34 34 37 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 35 36 38 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 34 35 36 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 01 01 00 74 65 65 65 65 65 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 01 00 65 32 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 03 08 74 00 00 0B B8 01 57 61 72 6E 6D 65 6C 64 75 6E 67 20 41 6E 61 6C 6F 67 20 31 00 00 00 00 00 00 00 00 00 00 03 08 74 00 00 0B B8 01 54 65 6D 70 32 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 15 0B 13 09 3B 29 01 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 4D 51 54 54 20 54 65 73 74 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 01 6E 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 5B 66 03";
			byte[] data =BitTool.getBytesFromHex(hex);
			
			// Runs the firmware CRC over the sample frame and copies the two bytes before the last
			// one, then prints the frame.
			CRCCalculator.getCRC_FW(data);
			byte[] b2 = new byte[2];
			System.arraycopy(data, data.length - 3, b2, 0, 2);

			BitTool.show(data);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

}
