package torronex.Device.SV9;

import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Tools.Toolbox;

public abstract class SV9Para extends ModbusBasic{

	protected byte[] data = null;
	SV9Device device = null;
	
	/**
	 * Leaves data null, so it has to be assigned before any setter, getter or checksum call is
	 * used.
	 */
	public SV9Para(SV9Device device) {
		this.device = device;
	}

	public SV9Para(SV9Device device, byte[] d) {
		this(d);
		this.device = device;
	}
	
	/**
	 * Copies the array, so later changes to d do not reach this parameter set. A null d throws
	 * here.
	 */
	public SV9Para(byte[] d) {
		data = new byte[d.length];
		System.arraycopy(d, 0, data, 0, d.length);
	}

	/**
	 * returns the function of this parameterset 
	 * @return
	 */
	public abstract char getFunction();
	
	/**
	 * A null string writes only a single zero byte at start. A non-null string is copied in the
	 * platform default encoding, and no terminator is written after it.
	 */
	public void setString(int start, String s) {
		if (s != null) {
			byte[] b = s.getBytes();
			System.arraycopy(b, 0, data, start, b.length);
		} else {
			data[start] = 0;
		}
	}

	public void setSmallInt(int start, int v) {
		byte[] b = unsignedShortToRegister(v);
		System.arraycopy(b, 0, data, start, b.length);
	}

	public void setByteArray(int start, byte[] b) {
		System.arraycopy(b, 0, data, start, b.length);
	}

	public void setInt(int start, int v) {
		byte[] b = intToRegisters(v);
		System.arraycopy(b, 0, data, start, b.length);
	}
	
	/**
	 * reads a zero terminated string of at most len bytes starting at start
	 * @param start
	 * @param len
	 * @return
	 */
	public String getString(int start, int len) {
		String s = null;
		int l=-1, i;
		// Stops at the first zero byte inside the window, and l then holds its index. Example:
		// start 4, len 8, data[7] == 0 gives the three bytes 4..6.
		for (i=start;l<0 && i < data.length && i < start + len;i++) {
			if (data[i] == 0) {
				l=i;
			}
		}
		if (l < 0) {
			l = i;
		}
		int length = l - start;
		// A window with no usable bytes returns an empty string, never null.
		if (length > 0) {
			byte[] b = new byte[length];
			System.arraycopy(data, start, b, 0, l-start);
			s = new String(b, Toolbox.getDefaultCharset());
		} else {
			s = "";
		}
		return s;

	}

	/**
	 * reads a big endian short at idx
	 */
	public short readShort(int idx) {
		// Only the low byte is masked, so the high byte keeps its sign. Example: 0xFF 0x80 gives
		// -128.
		return (short) (data[idx] << 8 | data[idx + 1] & 0xff);
	}
	
	/**
	 * calculates the checksum over the data
	 * return true if OK 
	 * @return
	 */
	public boolean checkCRC() {
		// Three or more bytes are needed, because the last two hold the received CRC.
		if (data.length > 2) {
			byte[] b1 = getCRC();
			byte[] b2 = new byte[2];
			System.arraycopy(data, data.length - 2, b2, 0, 2);
			if (b1[0] == b2[0] && b1[1] == b2[1]) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * calculates the CRC over the data without the last two bytes
	 * @return
	 */
	public byte[] getCRC() {
		// The last two bytes are excluded because they carry the CRC being checked.
		int[] crc = calculateCRC(data, 0, data.length-2);
		byte[] b = new byte[2];
		b[0] = (byte)crc[0];
		b[1] = (byte)crc[1];
		return b;
	}
	
    public synchronized static byte[] getBytes(short v) {
        byte[] b = new byte[2];
        b[1] = (byte) (v & 0xff);
        b[0] = (byte) ((v >> 8) & 0xff);
        return b;
    }

    /**
     * retourniert das SV9Device
     * @return
     */
    public SV9Device getSV9Device() {
    	return device;
    }

    public int getDataLength() {
    	// Byte 1 is read as unsigned, giving 0..255.
    	return uInt(data[1]);
    }

    public synchronized static int uInt(byte b) {
        int i = 0;
        if (b >= 0) {
            i = b;
        } else {
            // Maps negative bytes to 128..255. Example: -1 becomes 255.
            i = 256 + b;
        }
        return i;
    }
    
    public byte[] getData() {
    	return data;	
    }
}
