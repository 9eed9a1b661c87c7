/*
 * Reads the coil bytes of a read-coils reply and converts them to one flag per bit.
 */
package torronex.Device.Common.Modbus;

import torronex.Device.Common.BasicDevice;

public class ModbusResponseReadCoils extends ModbusResponse {

	
	public ModbusResponseReadCoils(boolean isModbusTCP, byte[] data) {
		super(isModbusTCP, data);
	}
	
	public ModbusResponseReadCoils(BasicDevice device, byte[] data) {
		super(device, data);
	}

	public int getByteCount() {
		// Byte 2 read as unsigned; a count of 2 means coil bytes at offsets 3 and 4.
		return (char)uInt(data[2]);
	}
	
	public byte[] getCoilStatus() {
		byte[] status = new byte[getByteCount()];
		System.arraycopy(data, 3, status, 0, status.length);
		return status;
	}
	
	/**
	 * boolflags
	 */
	public boolean[] flags() {
		byte[] status = getCoilStatus();
		boolean[] f = new boolean[status.length*8];
		
		int pos = 0;
		// Last byte first and each byte from bit 0 up, so coil bytes {0x02, 0x00} set only
		// flags[9]; the array has eight flags per byte whatever quantity was requested.
		for(int i=status.length-1;i>=0;i--){
			for(int k=0;k<8;k++){
				if(((status[i]>>k)&1)>0){
					f[pos] = true;
				}else{
					f[pos] = false;
				}
				pos++;
			}
		}

		return f;
	}
}
