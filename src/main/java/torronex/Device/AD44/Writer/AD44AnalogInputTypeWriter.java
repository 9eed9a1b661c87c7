/*
 * Writes analog-input types to the AD44, either for one channel or for all four. The constructor
 * fixes index, where -1 selects all channels. getSequence turns that choice into a single-register
 * or four-register write built from the device's AnalogInput types. deviceReceive validates the
 * reply for AD44BasicWriter's retry loop: it records Modbus errors in lastError, and on a valid
 * CRC it sets dataOK and signals CHANGE_DATA_WRITE.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44AnalogInputTypeWriter extends AD44BasicWriter {
	/**
	 * -1 means all four channels; otherwise it is the channel whose type is written.
	 */
	int index = 0;

	public AD44AnalogInputTypeWriter(AD44Device device, int index) {
		super(device, "AD44AnalogTypeWriter_" + device.getName());
		this.index = index;
	}

	public AD44AnalogInputTypeWriter(AD44Device device) {
		super(device, "AD44AnalogTypeWriter_" + device.getName());
		this.index = -1;
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		AnalogInput analogInput = device.getAnalogInput();
		ModbusWriteMultipleRegisters para = null;
		if (index >= 0) {
			// The address is the literal 164 plus index, so index 2 writes register 166; this path
			// does not follow ADDRESS_ANALOG_INPUT_TYPE.
			para = new ModbusWriteMultipleRegisters(device, 164 + index, 1);
			// index is used unchecked, so it must be a valid position in getType().
			para.setValue(0, analogInput.getType()[index]);
		} else {
			// Channel n's type goes to offset n of the four registers.
			para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_ANALOG_INPUT_TYPE, 4);
			para.setValue(0, analogInput.getType()[0]);
			para.setValue(1, analogInput.getType()[1]);
			para.setValue(2, analogInput.getType()[2]);
			para.setValue(3, analogInput.getType()[3]);
		}
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 3) {
			// Any reply longer than three bytes counts as received before it is checked.
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					// A recorded error code stops startWriting from resending.
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else if (para.checkCRC()) {
					// Setting dataOK ends startWriting's polling and its retries.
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
		// The listener is removed whether the reply was valid, erroneous or unparseable.
		device.getPort().setTimeOutListener(null);
	}

}
