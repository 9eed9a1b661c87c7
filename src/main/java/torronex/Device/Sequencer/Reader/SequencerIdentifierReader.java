/*
 * Reads the 15-register identifier text at 0x140 and stores it on the device. Unlike most readers,
 * this one keeps the port's timeout listener until the reply has been handled. An echo stops the
 * reader. A valid reply sets the identifier, sends CHANGE_IDENTIFIER and sets dataOK.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerIdentifierReader extends SequencerBasicReader {

	public SequencerIdentifierReader(SequencerDevice device) {
		super(device, "SequencerIdentifierReader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x140,15);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		// A null reply or one of 3 bytes or fewer is logged as a checksum failure, and parsing is
		// skipped.
		if (data != null && data.length > 3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,
						data);

				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					// An echo means the device did not answer, so the reader is stopped rather
					// than retried.
					stopIt();
				} else if (para.isError()) {

					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());

				} else if (para.checkCRC() == true) {

					// All 15 registers are read as a single text.
					String id = para.getRegisterText(0, 15);
					device.setIdentifier(id);
					device.dataChanged(this, SequencerDevice.CHANGE_IDENTIFIER);
					dataOK = true;
					device.getPort().setTimeOutListener(null);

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
		// The timeout listener is cleared here after every handled reply, not only after a
		// successful one.
		device.getPort().setTimeOutListener(null);
	}
}
