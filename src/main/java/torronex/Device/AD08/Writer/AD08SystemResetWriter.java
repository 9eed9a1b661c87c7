/*
 * Sends a system reset to the device and treats the answer as a write-multiple-register response.
 * Only a reply that passes the CRC check sets dataOK and fires CHANGE_SYSTEM_RESET. Error replies,
 * short replies and parse exceptions are reported through writeError.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;

public class AD08SystemResetWriter extends AD08BasicWriter {

    public AD08SystemResetWriter(AD08Device device) {
	super(device, "AD08SystemResetWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
	// Unlike the register writers, this builds a ModbusUserRequest and fills its two registers
	// directly, each with 257.
	ModbusUserRequest para = new ModbusUserRequest(device, 101, 2);
	para.setRegister(0, 257);
	para.setRegister(1, 257);
	return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
	if (data != null && data.length > 3) {
	    received = true;
	    try {
		ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
		if (para.isError()) {
		    lastError = para.getErrorCode();
		    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
		} else if (para.checkCRC()) {
		    dataOK = true;
		    device.dataChanged(this, AD08Device.CHANGE_SYSTEM_RESET);
		} else {
		    writeError(this, 0, "CheckSum failed\r\n");
		}
	    } catch (Exception ex) {
		writeError(this, 0, "init failed\r\n");
		ex.printStackTrace();
	    }
	} else {
	    // Unlike the other branches, this message has no trailing line break.
	    writeError(this, 0, "CheckSum failed");
	}
	device.getPort().setTimeOutListener(null);
    }

}
