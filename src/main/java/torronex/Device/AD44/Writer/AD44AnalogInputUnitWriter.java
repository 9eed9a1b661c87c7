/*
 * Writes analog-input unit strings to the AD44, each in a three-register slot, either for one
 * channel or for all four. The index chosen at construction decides the layout: -1 writes 12
 * registers at ADDRESS_ANALOG_INPUT_UNIT, and any other value writes the one slot at 172 +
 * 3·index. deviceReceive checks the reply for AD44BasicWriter's retry loop: it records device
 * errors in lastError, and on a valid CRC it sets dataOK.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44AnalogInputUnitWriter extends AD44BasicWriter {
	/**
	 * -1 selects all four channels.
	 */
	int index = 0;

	public AD44AnalogInputUnitWriter(AD44Device device, int index) {
		super(device, "AD44AnalogUnitWriter_" + device.getName());
		this.index = index;
	}

	public AD44AnalogInputUnitWriter(AD44Device device) {
		super(device, "AD44AnalogUnitWriter_" + device.getName());
		this.index = -1;
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		AnalogInput analogInput = device.getAnalogInput();
		ModbusWriteMultipleRegisters para = null;
		if (index >= 0) {
			// The start is 172 + 3·index, so index 2 writes registers 178 to 180; this path does
			// not use ADDRESS_ANALOG_INPUT_UNIT.
			para = new ModbusWriteMultipleRegisters(device, 172 + index * 3, 3);
			// index is not range-checked here.
			para.setValue(0, analogInput.getUnit()[index], 3);
		} else {
			// 3 × 4 = 12 registers: channel n's unit starts at offset 3n, giving 0, 3, 6 and 9.
			para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_ANALOG_INPUT_UNIT, 3 * 4);
			para.setValue(0, analogInput.getUnit()[0], 3);
			para.setValue(3, analogInput.getUnit()[1], 3);
			para.setValue(6, analogInput.getUnit()[2], 3);
			para.setValue(9, analogInput.getUnit()[3], 3);
		}
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 3) {
			// received is set before the reply is validated.
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					// A non-zero lastError prevents further attempts in startWriting.
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else if (para.checkCRC()) {
					// dataOK is what the base class waits for.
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
		// The listener is cleared on every path, after handling.
		device.getPort().setTimeOutListener(null);
	}

}
