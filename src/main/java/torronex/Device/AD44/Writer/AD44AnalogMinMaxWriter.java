/*
 * Writes the alarm limits and delays of all four analog inputs in one 20-register request.
 * getSequence interleaves three arrays from the AnalogInput model into fixed offsets within the
 * request. deviceReceive handles the reply like the other AD44 writers: errors go into lastError
 * and stop retries, and a valid CRC sets dataOK, signals CHANGE_DATA_WRITE and logs OK.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44AnalogMinMaxWriter extends AD44BasicWriter {

	public AD44AnalogMinMaxWriter(AD44Device device) {
		super(device, "AD44AnalogMinMaxWriter_" + device.getName());
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		AnalogInput analogInput = device.getAnalogInput();
		// 4 × 5 = 20 registers: offsets 0 to 7 hold the minimums, 8 to 15 the maximums, and 16 to
		// 19 the delays.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_MINMAX, 4 * 5);
		for (int index = 0; index < 4; index++) {
			// Each limit gets two register positions, so channel 3 puts its minimum at 6, its
			// maximum at 14 and its delay at 19.
			para.setValue(index * 2, analogInput.getLimesMin()[index]);
			para.setValue(8 + index * 2, analogInput.getLimesMax()[index]);
			para.setValue(16 + index, analogInput.getDelaySec()[index]);
		}
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 3) {
			// Flagged as received before the checks below.
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					// The stored code ends startWriting's retry loop.
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}
				else if (para.checkCRC()) {
					dataOK = true;
					device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);
					// This OK comes in addition to the one startWriting logs on success.
					write("OK");
				} else
					writeError(this, 0, "CheckSum failed\r\n");
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}

		} else
			writeError(this, 0, "CheckSum failed\r\n");
		// The timeout listener is cleared after every reply.
		device.getPort().setTimeOutListener(null);
	}

}
