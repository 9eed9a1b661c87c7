package torronex.Device.Vida;

import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

/**
 * One frame: [0] id, [1] request code, [2] length, payload, and a final checksum byte. It holds at
 * least 4 bytes.
 */
public class VidaPara {
	static String testFile = "VidaReader0.log";
	VidaDevice device = null;
	byte[] data = null;
	/**
	 * 0xFF means unset; getID() then picks a random id.
	 */
	char id = 0xFF; // vida ID
	char requestCode = 0xFF; // confirm code


	public VidaPara(VidaDevice device) throws Exception {
		this.device = device;
		data = new byte[4];
	}
	
	public VidaPara(VidaDevice device, byte[] bytes) {
		this.device = device;
		data = new byte[bytes.length];
		System.arraycopy(bytes, 0, data, 0, bytes.length);
		// Needs at least 2 bytes.
		id=uChar(data[0]);
		requestCode=uChar(data[1]);
	}

	public VidaPara(VidaDevice device, char[] chars) {
		this.device = device;
		data = new byte[chars.length];
		byte[] q = toBytes(chars);
		System.arraycopy(q, 0, data, 0, chars.length);
		id=uChar(data[0]);
		requestCode=uChar(data[1]);
	}
	

	/**
	 * check Data
	 * @return boolean
	 */
	public boolean isOK(){
		boolean ret=false;
		// Both sides are signed bytes, so the comparison is consistent.
		if (getCRC()==data[data.length-1]){
			ret=true;
		}
		return ret;
	}

	public char getID() {
		if (id==0xFF){
		  // Gives 1 to 100 and keeps it for later calls.
		  id=(char)((Math.random()*100)+1);			
		}
		return id;
	}

	public void setID(int id) {
		this.id = (char)id;
		reInit();
	}

	public char getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = (char)requestCode;
		reInit();
	}

	public void reInit() {
		data[0] = toByte(getID());
		data[1] = toByte(getRequestCode());
		int length = 0;
		if (data.length < 255) {
			// The length excludes id, code, length and checksum. A 10-byte frame gives 6, and the
			// value is capped at 255.
			length = (data.length - 4);
		} else {
			length = 255;
		}
		data[2] = toByte(length);
		// Written last because the sum covers the header bytes just set.
		data[data.length - 1] = getCRC();
	}

	public VidaDevice getVidaDevice() {
		return this.device;
	}

	/**
	 * data.length - (Header) - Laenge(Byte) - Code(Byte) - CRC
	 * 
	 * @return int
	 */
	public int getDataLength() {
		return BitTool.uInt(data[2]);
	}

	public byte[] getData() {
		// Header and checksum are recomputed on every call, so earlier edits are included.
		reInit();
		return data;
	}

	/**
	 * count a byte array CRC
	 * 
	 * @param data
	 *            char[]
	 * @return char
	 */
	public static synchronized char getCRC(char[] data) {
		char ret = 0x00;
		byte v = 0;
		for (int i = 0; i < data.length - 1; i++) {
			v += data[i];
		}

		ret = (char) (BitTool.uInt(v));
		return ret;
	}

	/**
	 * convert to byte
	 * 
	 * @param c
	 *            char
	 * @return byte
	 */
	public static synchronized byte toByte(char c) {
		byte b = (byte) (c & 0xFF);
		return b;

	}

	/**
	 * convert int to byte
	 * 
	 * @param i
	 *            int
	 * @return byte
	 */
	public static synchronized byte toByte(int i) {
		byte b = (byte) (i & 0xFF);
		return b;

	}

	/**
	 * cout a byte array CRC
	 */
	public synchronized byte getCRC() {
		byte v = 0;
		// Byte addition wraps modulo 256 and covers everything but the last byte.
		for (int i = 0; i < data.length - 1; i++) {
			v += data[i];
		}
		return v;
	}

	/**
	 * convert a char array to a byte array
	 * 
	 * @param chars
	 *            char[]
	 * @return byte[]
	 */
	public byte[] toBytes(char[] chars) {
		byte[] b = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			b[i] = (byte) (chars[i] & 0xFF);
		}

		return b;
	}

	/**
	 * resize the array
	 * 
	 * @param index
	 *            int
	 * @param length
	 *            int
	 */
	public void resize(int index, int length) {
		// Inserts length zero bytes at index and shifts the rest up. With 4 bytes, resize(3, 1)
		// moves the checksum slot to index 4.
		byte[] buffer = new byte[data.length + length];
		System.arraycopy(data, 0, buffer, 0, index);
		int rest = buffer.length - index - length;
		System.arraycopy(data, index, buffer, index + length, rest);
		data = buffer;

	}

	/**
	 * set a string to array definite length
	 * 
	 * @param index
	 *            int
	 * @param length
	 *            int
	 * @param value
	 *            String
	 */
	public void setString(int index, int length, String value) {
		if (data.length < index + length + 1) {
			resize(index, length);
		}
		for (int i = 0; i < value.length(); i++) {
			// Each char keeps only its low 8 bits.
			data[index + i] = toByte(value.charAt(i));

		}

		// A zero terminator is written only when the value is shorter than the field.
		if (value.length() < length) {
			data[index + value.length()] = 0x00;
		}

	}

	/**
	 * sets a string to array from index, undefinte length
	 * 
	 * @param index
	 *            int
	 * @param value
	 *            String
	 */
	public void setString(int index, String value) {
		int length = value.length() + 1;

		if (data.length < index + length + 1) {
			resize(index, length);
		}
		for (int i = 0; i < value.length(); i++) {
			data[index + i] = toByte(value.charAt(i));
		}
		data[index + value.length()] = 0x00;
	}

	/**
	 * sets a byte value to a int position
	 * 
	 * @param index
	 *            int
	 * @param length
	 *            int
	 * @param value
	 *            long
	 */

	public void setInt(int index, int length, long value) {
		if (data.length < index + length + 1) {
			resize(index, length);
		}
		// Big-endian; bytes of value beyond length are dropped.
		byte[] b = getBytes(length, value);
		for (int i = 0; i < b.length; i++) {
			data[index + i] = b[i];
		}
	}

	/**
	 * converts a value to big-endian bytes
	 * 
	 * @param length
	 *            int
	 * @param v
	 *            long
	 * @return byte[]
	 */
	public static synchronized byte[] getBytes(int length, long v) {
		byte[] b = new byte[length];
		int toShift = 0;
		// The last byte gets the lowest 8 bits: length 2 with 0x1234 gives {0x12, 0x34}.
		for (int i = length - 1; i >= 0; i--) {
			toShift = 8 * (length - i - 1);
			b[i] = (byte) ((v >> (toShift)) & 0xFF);
		}
		return b;
	}

	/**
	 * getString
	 * 
	 * @param index
	 *            int
	 * @param len
	 *            int
	 * @return String
	 */
	public String getString(int index, int len) {
		String s = null;
		// first test for length
		int endPos = 0;
		int i;
		// Text ends at the first zero byte or after len bytes.
		for (i = index; endPos == 0 && i < data.length && i < index + len; i++) {
			if (data[i] == 0x00) {
				endPos = i;
			}
		}

		if (endPos == 0 && i == index + len) {
			endPos = index + len;
		}

		int length = endPos - index;
		byte[] b = new byte[length];
		System.arraycopy(data, index, b, 0, length);

		s = new String(b, Toolbox.getDefaultCharset());
		return s;
	}

	/**
	 * returns a long value
	 * 
	 * @param index
	 *            int
	 * @param length
	 *            int
	 * @return long
	 */
	public long getLong(int index, int length) {
		byte[] b = new byte[length];
		System.arraycopy(data, index, b, 0, length);
		return readLong(b, length);
	}

	/**
	 * reads the long value
	 * 
	 * @param buf
	 *            byte[]
	 * @param length
	 *            int
	 * @return long
	 */
	public long readLong(byte[] buf, int length) {
		long ret = 0;

		for (int i = 0; i < length; i++) {
			// Big-endian unsigned: {0x01, 0x00} gives 256.
			ret += ((long) uInt(buf[i])) << (((length - i) - 1) * 8);
		}
		return ret;
	}

	/**
	 * returns a byte as a unsigned int
	 * 
	 * @param b
	 *            byte
	 * @return int
	 */
	public static synchronized int uInt(byte b) {
		int i = 0;
		if (b >= 0) {
			i = b;
		} else {
			// For example, -1 becomes 255.
			i = 256 + b;
		}
		return i;
	}

	/**
	 * returns a byte as a unsigned char
	 * 
	 * @param b
	 *            byte
	 * @return char
	 */
	public static synchronized char uChar(byte b) {
		char i = 0;
		if (b >= 0) {
			i = (char) b;
		} else {
			i =(char) (256 + b);
		}
		return i;
	}

	/**
	 * is the CRC okay
	 * 
	 * @return boolean
	 */
	public boolean checkCRC() {
		boolean ret = false;
		// Like isOK(), but returns false for null data or 3 bytes or fewer.
		if ((data != null) && (data.length > 3) && getCRC() == data[data.length - 1]) {
			ret = true;
		}
		return ret;
	}

}
