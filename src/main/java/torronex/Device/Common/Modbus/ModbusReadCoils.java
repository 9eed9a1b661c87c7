/*
 * Builds a function 0x01 read-coils request for a device, starting address and quantity.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

public class ModbusReadCoils extends ModbusRequest {


	public char getFunction() {
		return (char)0x01;
	}
	
	
	public ModbusReadCoils(BasicDevice device,int startingAddress, int quatity) {
		super(device, startingAddress);
		// The superclass constructors allocate no buffer, so data must exist before setQuantity
		// writes bytes 4-5; the 8 bytes hold address, function, start, quantity and CRC.
		data = new byte[8];
		setQuantity(quatity);
	}

}
