/*
 * Reads four meter counters, 4 holding registers from 0x12E, and hands them to the device as a new
 * int array. deviceReceive rejects echoes, Modbus exceptions and bad CRCs, in that order. After a
 * valid reply it sends CHANGE_METERCOUNT and sets dataOK. received is set after the reply is
 * handled, whatever the outcome.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerMeterReader extends SequencerBasicReader {

	public SequencerMeterReader(SequencerDevice device) {
		super(device, "SequencerMeterReader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x12E,4);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// A null reply or one of 3 bytes or fewer is reported as a checksum failure.
		if (data != null && data.length > 3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,
						data);

				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");

				} else if (para.isError()) {

					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());

				} else if (para.checkCRC() == true) {

					// The array length of 4 matches the register count requested in getSequence,
					// so a change to one must be matched in the other. Counter i comes from
					// register i.
					int[] meterCount = new int[4];
					for (int i=0; i<meterCount.length; i++)
					{
						meterCount[i] = para.getRegister(i);
					}
					// A new array is built for each reply before it is handed to the device.
					device.setMeterCount(meterCount);
					device.dataChanged(this, SequencerDevice.CHANGE_METERCOUNT);
					dataOK = true;

				} else {
					writeError(this, 0, "CheckSum failed");
				}

			} catch (Exception ex) {
				writeError(this, 0, "init failed");

				ex.printStackTrace();
			}
		} else {
			writeError(this, 0, "CheckSum failed");
		}
		received = true;

	}
}
