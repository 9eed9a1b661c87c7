/*
 * Writes the device's system slope to the AD44 as a one-register Modbus write. The reply is
 * handled the same way as the offset write. A valid CRC sets dataOK, signals CHANGE_SYSTEM_SLOPE
 * and writes "OK". Exception replies store their code in lastError. The timeout listener is always
 * cleared at the end.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44SystemSlopeWriter extends AD44BasicWriter {
	
	public AD44SystemSlopeWriter(AD44Device theDevice) {
		super(theDevice, "AD44SystemSlopeWriter_" + theDevice.getName());
	}

	@Override
	public ModbusRequest getSequence() {
			
		// A count of 1 means only index 0 is set, and it holds getSystemSlope().
		ModbusWriteMultipleRegisters seq = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_SYSTEM_SLOPE, 1);
		seq.setValue(0, device.getSystemSlope());
		return seq;
	}

	@Override
	public void deviceReceive(byte[] data) {
		
		if ((data == null) || (data.length < 4)) {
			writeError(this, 0, "CheckSum failed\r\n");
		} else {
			received = true;
			try {						
				ModbusResponseWriteMultipleRegister resp = new ModbusResponseWriteMultipleRegister(device, data);
		
				if (resp.isError()) {
					lastError = resp.getErrorCode();
					writeErrorModbus(this, resp.getErrorCode());
				} else  if (resp.checkCRC()) {
					dataOK = true;
					device.dataChanged(this, AD44Device.CHANGE_SYSTEM_SLOPE);
					write("OK");
				} else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			} catch (Exception ex) {
				// Any parsing exception is reported as an init failure, but received has already
				// been set.
				writeError(this, 0, "init failed\r\n");			
				ex.printStackTrace();
			}
		}
		AD44SystemSlopeWriter.this.device.getPort().setTimeOutListener(null);
	}
}
