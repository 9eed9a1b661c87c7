package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Function 0x04. Both constructors build the same 8-byte frame: address, function, start, quantity
 * and CRC.
 */
public class ModbusReadInputRegister extends ModbusRequest {

	
	public char getFunction() {
		return (char)0x04;
	}
	
	/**
	 * parameter lesen
	 * @param deviceAddress
	 * @param startingAddress
	 * @param quantity
	 * @param isModbusTCP
	 */
	public ModbusReadInputRegister(int deviceAddress,int startingAddress, int quantity, boolean isModbusTCP) {
		super(deviceAddress, startingAddress, isModbusTCP);
		data = new byte[8];
		setQuantity(quantity);
	}
	
	/**
	 * parameter lesen
	 * @param device
	 * @param startingAddress
	 * @param quantity
	 */
	public ModbusReadInputRegister(BasicDevice device, int startingAddress, int quantity) {
		super(device, startingAddress);
		data = new byte[8];
		setQuantity(quantity);
	}

}
