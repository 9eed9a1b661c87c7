/*
 * Reads 8 coils from the external relay address, stores them on the device as flags, and sends
 * CHANGE_EXTERN_RELAIS. deviceReceive rejects echoes, Modbus exceptions and bad CRCs, in that
 * order, and only a valid reply sets dataOK. received is set after the reply is handled.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadCoils;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseReadCoils;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerExternRelaisReader extends SequencerBasicReader {

	public SequencerExternRelaisReader(SequencerDevice device) {
		super(device, "SequencerExternRelaisReader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		// The coil count of 8 decides how many flag bits the reply carries.
		ModbusReadCoils para = new ModbusReadCoils(device, SequencerDevice.ADDRESS_EXTERN_RELAIS, 8);
		return para;

	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// A null reply or one of 3 bytes or fewer is reported as a checksum failure.
		if (data != null && data.length > 3) {
			try {

				ModbusResponseReadCoils para = new ModbusResponseReadCoils(
						device, data);

				if (isEcho(data)) {
					writeError(this, 0, "Error echo!\n");

				} else if (para.isError()) {

					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());

				} else if (para.checkCRC() == true) {
					// The flags are stored before the change notification, so listeners read the
					// new values.
					device.setExternRelaisFlags(para.flags());
					device.dataChanged(this, SequencerDevice.CHANGE_EXTERN_RELAIS);
					dataOK = true;
				} else {
					writeError(this, 0, "CheckSum failed\n");
				}

			} catch (Exception ex) {
				writeError(this, 0, "init failed\n");
				ex.printStackTrace();
			}
		} else {
			writeError(this, 0, "CheckSum failed\n");
		}

		received = true;

	}

}
