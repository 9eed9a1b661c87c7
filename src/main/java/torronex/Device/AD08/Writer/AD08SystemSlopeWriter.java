/*
 * Writes the device's system slope into one Modbus register and evaluates the reply. A CRC-valid
 * reply sets dataOK and fires CHANGE_SYSTEM_SLOPE. An error reply keeps its code in lastError, and
 * every path ends by clearing the port's timeout listener.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08SystemSlopeWriter extends AD08BasicWriter {

    public AD08SystemSlopeWriter(AD08Device device) {
	super(device, "AD08SystemSlopeWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
	ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_SYSTEM_SLOPE, 1);
	// The slope is taken from the device each time the sequence is built.
	para.setValue(0, device.getSystemSlope());
	return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
	// Short or null replies are reported as a checksum failure, and received stays false.
	if (data != null && data.length > 3) {
	    received = true;
	    try {
		ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
		if (para.isError()) {
		    lastError = para.getErrorCode();
		    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
		} else if (para.checkCRC()) {
		    dataOK = true;
		    device.dataChanged(this, AD08Device.CHANGE_SYSTEM_SLOPE);
		} else {
		    writeError(this, 0, "CheckSum failed\r\n");
		}
	    } catch (Exception ex) {
		writeError(this, 0, "init failed\r\n");
		ex.printStackTrace();
	    }
	} else {
	    writeError(this, 0, "CheckSum failed\r\n");
	}
	device.getPort().setTimeOutListener(null);
    }

}
