/*
 * Writes the initial values of the four analog outputs to the AD44 in one request. getSequence
 * reads the values from the device's AnalogOutput model when AD44BasicWriter asks for the next
 * attempt. deviceReceive checks the reply. A Modbus error is stored in lastError, which stops
 * retries. A CRC-valid reply sets dataOK, which ends the wait, and signals CHANGE_DATA_WRITE.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogOutput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44AnalogOutputInitValueWriter extends AD44BasicWriter {

	public AD44AnalogOutputInitValueWriter(AD44Device device) {
		super(device, "AD44AnalogOutputInitValueWriter_" + device.getName());
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		AnalogOutput analogInput = device.getAnalogOutput();
		// Four registers, one per output: output n's initial value goes to offset n.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_ANALOG_OUTPUT_INITVALUE, 4);
		// getInitValue() must have at least four entries, or building the request throws.
		para.setValue(0, analogInput.getInitValue()[0]);
		para.setValue(1, analogInput.getInitValue()[1]);
		para.setValue(2, analogInput.getInitValue()[2]);
		para.setValue(3, analogInput.getInitValue()[3]);
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 3) {
			// received is set as soon as a long enough reply arrives.
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					// A device error is kept so that startWriting does not resend.
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else if (para.checkCRC()) {
					// dataOK ends startWriting's polling.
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
		// The listener is cleared whatever the outcome.
		device.getPort().setTimeOutListener(null);
	}

}
