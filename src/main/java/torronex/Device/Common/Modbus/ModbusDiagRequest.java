/*
 * Builds a diagnostics request by handing the subfunction to the ModbusRequest constructor, then
 * giving it an 8-byte frame buffer with the data field set to 0.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Function 0x08 (Diagnostics). The 8-byte RTU frame is address, function, subfunction, data 0000
 * and CRC; the reply is read with ModbusResponseDiag.
 */
public class ModbusDiagRequest extends ModbusRequest {

	/**
	 * Function code 0x08, returned as a char.
	 */
	public char getFunction() {
		return (char)0x08;
	}

	/**
	 * @param device
	 * @param subFunction Diagnose-Unterfunktion, z.B. 0x0B Anzahl Nachrichten
	 */
	public ModbusDiagRequest(BasicDevice device, int subFunction) {
		// The subfunction takes the place of the starting address, the data field that of the
		// quantity.
		super(device, subFunction);
		// The buffer is assigned after super returns and before setQuantity, so setQuantity writes
		// into this 8-byte array.
		data = new byte[8];
		setQuantity(0);
	}

}
