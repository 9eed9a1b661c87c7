/*
 * Writes the device's system offset to the AD44 as a one-register Modbus write and handles the
 * reply. getSequence takes the value from the device object. deviceReceive parses the answer. On
 * success it sets received and dataOK, signals CHANGE_SYSTEM_OFFSET and writes "OK". It clears the
 * port's timeout listener on every path.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44SystemOffsetWriter extends AD44BasicWriter {
	
	public AD44SystemOffsetWriter(AD44Device theDevice) {
		super(theDevice, "AD44SystemOffsetWriter_" + theDevice.getName());
	}

	@Override
	public ModbusRequest getSequence() {
			
		ModbusWriteMultipleRegisters seq = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_SYSTEM_OFFSET, 1);
		seq.setValue(0, device.getSystemOffset());
		return seq;
	}

	@Override
	public void deviceReceive(byte[] data) {
		
		// A reply shorter than four bytes is rejected before parsing and leaves received false, so
		// it is treated like no answer.
		if ((data == null) || (data.length < 4)) {
			writeError(this, 0, "CheckSum failed\r\n");
		} else {
			received = true;
			try {						
				ModbusResponseWriteMultipleRegister resp = new ModbusResponseWriteMultipleRegister(device, data);
		
				// Exception replies are checked before the CRC, so their code is stored in
				// lastError even when the CRC is never verified.
				if (resp.isError()) {
					lastError = resp.getErrorCode();
					writeErrorModbus(this, resp.getErrorCode());
				} else  if (resp.checkCRC()) {
					dataOK = true;
					device.dataChanged(this, AD44Device.CHANGE_SYSTEM_OFFSET);
					write("OK");
				} else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");			
				ex.printStackTrace();
			}
		}
		AD44SystemOffsetWriter.this.device.getPort().setTimeOutListener(null);
	}
}
