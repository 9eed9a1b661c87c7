/*
 * Reads the modem type, a single holding register at 0x156, into the device info and sends
 * CHANGE_MODEM_TYPE. Replies that arrive while the reader is inactive are ignored completely. An
 * echo stops the reader. A Modbus exception or bad CRC is logged, and only a valid reply sets
 * dataOK.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerModemTypeReader extends SequencerBasicReader {

	public SequencerModemTypeReader(SequencerDevice device) {
		super(device, "SequencerModemTypeReader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x156,1);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		// When inactive, the method returns before setting received and before clearing the
		// timeout listener.
		if (!active)
			return;
		
		// A null reply or one of 3 bytes or fewer is logged as a checksum failure.
		if (data != null && data.length > 3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,
						data);

				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					// An echo means the device did not answer, so the reader stops instead of
					// waiting for a retry.
					stopIt();
				} else if (para.isError()) {

					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());

				} else if (para.checkCRC() == true) {

					device.getDeviceInfo().setModemType(para.getRegister(0));
					device.dataChanged(this, SequencerDevice.CHANGE_MODEM_TYPE);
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
		// The timeout listener is cleared after each handled reply, whatever the outcome.
		device.getPort().setTimeOutListener(null);
	}
}
