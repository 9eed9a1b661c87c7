/*
 * Reads a diagnostic-style reply at fixed offsets: the address at byte 0, the function at byte 1,
 * a signed 16-bit sub-function at bytes 2-3 and the payload from START_DATA on. The payload
 * getters take indexes relative to byte 4.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

public class ModbusResponseDiag extends ModbusResponse {

	public static final int START_DATA = 4;

	public ModbusResponseDiag(boolean isModbusTCP, byte[] data) {
		super(isModbusTCP,data);
	}

	public ModbusResponseDiag(BasicDevice device, byte[] data) {
		super(device, data);
	}
	
	public int getDeviceAddress() {
		return uInt(data[0]);
	}

	public int getFunctionCode() {
		return uInt(data[1]);
	}

	public int getSubFunction() {
		return readShort(2);
	}

	public int getByteFromIndex(int index) {
		// Index 0 reads data[4]; only the array's own bounds are checked.
		int i = START_DATA + index;
		return uInt(data[i]);
	}

	public int getShortFromIndex(int index) {
		int i = START_DATA + index;
		return readShort(i);
	}
	
	public int getCharFromIndex(int index) {
		int i = START_DATA + index;
		return readChar(i);
	}
	
	public char readChar(int idx) {
		return (char) ((data[idx] << 8) | (data[idx + 1] & 0xff));
	}

	public String getTextFromIndex(int index, int byteCount) {
		// The text stops at the first zero byte within byteCount bytes, as in getString.
		int i = START_DATA + index;
		return getString(i, byteCount);
	}

}
