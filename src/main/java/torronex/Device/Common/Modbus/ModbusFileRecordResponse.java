/*
 * Reads the record data out of a file record reply, bounded both by the length the reply declares
 * and by the real frame size.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Reply to function 0x14 (ModbusReadFileRecord) with one sub-request: address, function, response
 * data length, file response length, reference type 6, the record data and the CRC.
 */
public class ModbusFileRecordResponse extends ModbusResponse {

	/**
	 * Record data begins after address, function, the two length bytes and the reference type.
	 */
	public static final int START_DATA = 5;

	public ModbusFileRecordResponse(BasicDevice device, byte[] data) {
		super(device, data);
	}

	/**
	 * Record data from offset on, at most length bytes; fewer when the reply carries fewer.
	 */
	public byte[] getBlock(int offset, int length) {
		// The file response length counts the reference type byte and the record data.
		int available = uInt(data[3]) - 1 - offset;
		// The frame length is the second bound: on RTU the last 2 bytes are the CRC, on TCP there
		// is none. Example: an RTU frame of 17 bytes, data[3] = 9 and offset 2 give 9-1-2 = 6 and
		// 17-2-5-2 = 8, so at most 6 bytes.
		available = Math.min(available, data.length - (isModbusTCP ? 0 : 2) - START_DATA - offset);
		// Clamps to 0, so an offset past the data asks readBytes for no bytes.
		int l = Math.max(0, Math.min(length, available));
		return readBytes(START_DATA + offset, l);
	}

}
