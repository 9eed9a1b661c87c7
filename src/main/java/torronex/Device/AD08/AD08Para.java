/*
 * Wraps one AD08 frame as a byte array. The no-argument constructor builds a fixed ten-byte
 * request, while the byte-array constructor copies a received reply. Getters read bytes at
 * positions counted from OFFSET. The checksum is a one-byte sum stored just before the trailing
 * end byte.
 */
package torronex.Device.AD08;

import torronex.Device.Common.BitTool;

public class AD08Para {
	
	public static final short CRC_L = 0;

	public static final short CRC_R = 1;

	public static final short M16 = (short) 0xA001;
	public static final short MTT = (short) 0x1021;
	public static final short MLG = (short) 0x8408;
	
	
	protected byte[] data = null;

	/**
	 * Index where relative positions start: 9 when the frame begins with 0x01, otherwise 8, so
	 * getByte(0) reads data[9] or data[8].
	 */
	int OFFSET = 9;
	
	public AD08Para(){
		data = new byte[10];
		data[0] = 0x01;
		data[1] = (byte)0x68;
		data[2] = 0x03;
		data[3] = 0x03;
		data[4] = 0x68;
		data[5] = 0x53;
		data[6] = BitTool.convertToByte(160);
		data[7] = BitTool.convertToByte(131);
		data[8] = (byte)0x76;
		data[9] = 0x16;
	}
	public void setAddress(int address){
		data[6] = BitTool.convertToByte(address);
	}

	public AD08Para(byte[] d){
		data = new byte[d.length];
		if(d[0] != 0x01) OFFSET = 8;

		System.arraycopy(d, 0, data, 0, d.length);
	}

	public byte[] getData(){
		// Only one byte is written, at data.length - 2, leaving the final 0x16 in place.
		System.arraycopy(getCRC(), 0, data, data.length - 2, 1);
		return data;
	}

	public synchronized byte[] getCRC(){
		// Sum of the bytes from OFFSET - 4 up to the checksum byte
		byte[] b = new byte[1];
		b[0] = 0x00;
		// For a ten-byte frame with OFFSET 9 the loop sums indexes 5 to 7; the byte sum wraps
		// modulo 256.
		for(int i = OFFSET - 4; i < data.length - 2; i++){
			b[0] += data[i];
		}
		return b;
	}

	public boolean checkCRC(){
		if(data.length > 6) {
			byte[] b1 = getCRC();
			byte[] b2 = new byte[1];
			b2[0] = data[data.length - 2];
			if(b1[0] == b2[0]){
				return true;
			}
		}
		return false;
	}

	public char getByteAsChar(int start){
		byte[] b = new byte[1];
		System.arraycopy(data, start + OFFSET, b, 0, 1);
		return BitTool.readChar(b);
	}

	public byte getByte(int start){
		byte[] b = new byte[1];
		System.arraycopy(data, start + OFFSET, b, 0, 1);
		return b[0];
	}

	public int getCharAsInt(int start){
		byte[] b = new byte[2];
		System.arraycopy(data, start + OFFSET, b, 0, 2);
		return BitTool.readCharLowHigh(b);
	}
	public boolean[] getPresent(){
		boolean[] b = new boolean[8];
		byte d = getByte(0);
		for(int i = 0; i < 8; i++){
			// b[i] takes bit 7 - i, so the bit order is reversed relative to the array index.
			if(BitTool.isSet(d, 7 - i)){
				b[i] = true;
			}
		}
		return b;
	}
}
