/*
 * Builds a function 0x02 read-discrete-inputs request for a device, starting address and quantity.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

public class ModbusReadInput extends ModbusRequest {

	public char getFunction() {
		return (char)0x02;
	}
	
	/**
	 * parameter lesen
	 * @param device
	 * @param startingAddress
	 * @param quatity
	 */
	public ModbusReadInput(BasicDevice device,int startingAddress, int quatity) {
		super(device, startingAddress);
		// The buffer is allocated before setQuantity writes the count into bytes 4-5.
		data = new byte[8];
		setQuantity(quatity);
	}

}
