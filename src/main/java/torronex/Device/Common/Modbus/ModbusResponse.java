/*
 * Wraps a received reply and reads the function code at byte 1 and the byte count or exception
 * code at byte 2.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

public class ModbusResponse extends ModbusPara {

	public ModbusResponse(boolean isModbusTCP, byte[] data) {
		super(isModbusTCP, data);
	}
	
	public ModbusResponse(BasicDevice device, byte[] data) {
		super(device, data);
	}
	
    /**
     * Liefert true, wenn im Funktionscode das Fehlerbit gesetzt ist.
     */
    public boolean isError() {
		// Exception replies set bit 0x80 of the function code, so 0x83 counts as an error while
		// 0x03 does not.
		if((getFunction() & 0x80)>0)return true;
		else return false;
	}
    
    public int getErrorCode() {
    	char ret = (char)data[2];
		return ret;
	}
    
    @Override
    public int getLength() {
    	// In an exception reply byte 2 holds the exception code, so the length is reported as 0.
    	char ret = 0;
		if(!isError()){
			ret = (char)uInt(data[2]);
		}
		return ret;
	}
   
	@Override
	public char getFunction() {
		return (char)uInt(data[1]);
	}
}
