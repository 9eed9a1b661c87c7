/*
 * Fetches one input register at SequencerDevice.ADDRESS_AKKU_VALUE and, on a valid reply, passes
 * it to the device's net data via setAkku and signals CHANGE_AKKU_VALUE. The inherited
 * startReading sends getSequence's request and resends until deviceReceive sets dataOK.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAkkuReader extends SequencerBasicReader {
	public SequencerAkkuReader(SequencerDevice d) {
		super(d, "SequencerAkkuReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadInputRegister request = new ModbusReadInputRegister(device, SequencerDevice.ADDRESS_AKKU_VALUE, 1);
		return request;
	}

	public void deviceReceive(byte[] data) {
		// A reply that arrives after the reader was stopped is dropped without setting received.
		if (!active) return;
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(this.device, data);
				if (isEcho(data))
					writeError(this, 0, "Error echo!");
				else if (response.isError()) {
					// A nonzero lastError ends the retry loop in startReading, so a Modbus error
					// reply is never resent.
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (response.checkCRC()) {
					device.getNetData().setAkku(response.getRegister(0));
					device.dataChanged(this, SequencerDevice.CHANGE_AKKU_VALUE);
					dataOK = true;
				} else
					writeError(this, 0, "CheckSum failed");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		else
			writeError(this, 0, "CheckSum failed");
		// Set on every path, including failures, so the caller knows this reply was handled.
		received = true;
	}
}
