/*
 * Sends the four analog-input channel names to the AD44 in one write-multiple-registers request.
 * getSequence is called by the AD44BasicWriter retry loop and reads the names from the device's
 * AnalogInput model. deviceReceive checks the reply: a Modbus error code goes into lastError,
 * which stops further retries. A CRC-valid reply sets dataOK and signals CHANGE_DATA_WRITE.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44AnalogInputNameWriter extends AD44BasicWriter {

	public AD44AnalogInputNameWriter(AD44Device device) {
		super(device, "AD44AnalogInputNameWriter_" + device.getName());
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		AnalogInput analogInput = device.getAnalogInput();
		// The request spans 32 registers: channel n's name starts at offset 8n, so channel 2
		// starts at 16 and ends at 23.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_ANALOG_INPUT_NAME, 32);
		// The third argument, 8, matches the eight-register slot given to each name.
		para.setValue(0, analogInput.getChannelName()[0], 8);
		para.setValue(8, analogInput.getChannelName()[1], 8);
		para.setValue(16, analogInput.getChannelName()[2], 8);
		para.setValue(24, analogInput.getChannelName()[3], 8);
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 3) {
			// received is set as soon as a long enough reply arrives, before validation; the
			// readers set it last instead.
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					// A non-zero lastError ends startWriting's loop, so a device-reported error is
					// not resent.
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else if (para.checkCRC()) {
					// startWriting polls dataOK to finish waiting and stop retrying.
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
		// The timeout listener is cleared only after parsing, on every path.
		device.getPort().setTimeOutListener(null);
	}

}
