/*
 * Sends a single-register Modbus write that starts or stops the device's memory recording, and
 * handles the device's reply. getSequence chooses the value from the stopReading flag that was
 * fixed at construction. deviceReceive parses the response and either records the error code or
 * sets dataOK and notifies the device with CHANGE_DATA_WRITE. It then clears the port's timeout
 * listener. The outcome is held in the inherited fields received, dataOK and lastError.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08StartMemoryWriter extends AD08BasicWriter {
    /**
     * When true, the request writes 0 (stop); otherwise it writes 1. Only the two-argument
     * constructor can set it.
     */
    boolean stopReading = false;

    public AD08StartMemoryWriter(AD08Device device) {
	super(device, "AD08StartMemoryWriter_" + device.getName());
    }

    public AD08StartMemoryWriter(AD08Device device, boolean stopReading) {
	super(device, "AD08StartMemoryWriter_" + device.getName());
	this.stopReading = stopReading;

    }

    @Override
    public ModbusRequest getSequence() {
	ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_STOP_START_MEMORY, 1);
	if (stopReading) {
	    para.setValue(0, 0);
	} else {
	    para.setValue(0, 1);

	}
	return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
	// A null reply or one of three bytes or fewer is reported as a checksum failure, and received
	// stays false.
	if (data != null && data.length > 3) {
	    received = true;
	    try {
		ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
		if (para.isError()) {
		    lastError = para.getErrorCode();
		    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
		} else if (para.checkCRC()) {
		    dataOK = true;
		    device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
		    write("OK");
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
	// This runs after every branch, including a caught parse exception, so a finished exchange
	// never leaves a timeout listener behind.
	device.getPort().setTimeOutListener(null);
    }

}
