package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

/**
 * Function 0x03. The 8-byte frame is address, function, start, quantity and CRC.
 */
public class ModbusReadHoldingRegister extends ModbusRequest {




	public char getFunction() {
		return (char)0x03;
	}
	
	/**
	 * lesen von sollwerten / festwerten
	 * @param device
	 * @param startingAddress
	 * @param quantity
	 */
	public ModbusReadHoldingRegister(BasicDevice device,int startingAddress, int quantity) {
		super(device, startingAddress);
		data = new byte[8];
		setQuantity(quantity);
	}

}
