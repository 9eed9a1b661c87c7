/*
 * Writes the names of the four analog outputs to the AD44 in one 32-register
 * write-multiple-registers request. getSequence builds the request from the device's AnalogOutput
 * name array whenever AD44BasicWriter starts an attempt. deviceReceive validates the answer. A
 * device error sets lastError and ends the retry loop. A CRC-valid reply sets dataOK and signals
 * CHANGE_DATA_WRITE.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogOutput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44AnalogOutputNameWriter extends AD44BasicWriter {

	public AD44AnalogOutputNameWriter(AD44Device device) {
		super(device, "AD44AnalogOutputNameWriter_" + device.getName());
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		AnalogOutput analogInput = device.getAnalogOutput();
		// 32 registers hold four names of eight registers each; output n starts at offset 8n, so
		// output 3 spans 24 to 31.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_ANALOG_OUTPUT_NAME, 32);
		// The length argument 8 matches each name's slot width.
		para.setValue(0, analogInput.getAnalogOutName()[0], 8);
		para.setValue(8, analogInput.getAnalogOutName()[1], 8);
		para.setValue(16, analogInput.getAnalogOutName()[2], 8);
		para.setValue(24, analogInput.getAnalogOutName()[3], 8);
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 3) {
			// received is set before validation.
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					// A recorded error code stops further attempts.
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else if (para.checkCRC()) {
					// Success is flagged for startWriting to see.
					dataOK = true;
					device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);
				} else
					writeError(this, 0, "CheckSum failed\r\n");
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}

		} else
			writeError(this, 0, "CheckSum failed\r\n");
		// Cleared after handling, on all paths.
		device.getPort().setTimeOutListener(null);
	}

}
