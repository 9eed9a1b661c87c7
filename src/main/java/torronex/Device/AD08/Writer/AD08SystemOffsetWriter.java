/*
 * Writes the device's system offset into one Modbus register and evaluates the reply. A CRC-valid
 * reply sets dataOK and notifies the device with CHANGE_SYSTEM_OFFSET, so listeners can refresh
 * the offset. An error reply stores its code in lastError.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08SystemOffsetWriter extends AD08BasicWriter {

    public AD08SystemOffsetWriter(AD08Device device) {
	super(device, "AD08SystemOffsetWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
	ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_SYSTEM_OFFSET, 1);
	// The value is read from the device when the request is built, not when the writer is
	// constructed.
	para.setValue(0, device.getSystemOffset());
	return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
	// A null reply or one of three bytes or fewer is reported as a checksum failure without
	// setting received.
	if (data != null && data.length > 3) {
	    received = true;
	    try {
		ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
		if (para.isError()) {
		    lastError = para.getErrorCode();
		    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
		} else if (para.checkCRC()) {
		    dataOK = true;
		    device.dataChanged(this, AD08Device.CHANGE_SYSTEM_OFFSET);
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
