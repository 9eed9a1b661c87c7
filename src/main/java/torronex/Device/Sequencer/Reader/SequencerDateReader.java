/*
 * Reads two holding registers at ADDRESS_DATE, combines them through getRegisterTime into the
 * device's time, and signals CHANGE_TIME. The send and retry loop is inherited from
 * SequencerBasicReader.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDateReader extends SequencerBasicReader {
	public SequencerDateReader(SequencerDevice d) {
		super(d, "SequencerDateReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_DATE, 2);
		return request;
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(this.device, data);
				if (isEcho(data))
					writeError(this, 0, "Error echo!");
				else if (response.isError()) {
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (response.checkCRC()) {
					// getRegisterTime(0) uses both requested registers, starting at offset 0.
					device.setTime(response.getRegisterTime(0));
					device.dataChanged(this, SequencerDevice.CHANGE_TIME);
					dataOK = true;
				} else
					writeError(this, 0, "CheckSum failed");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		else
			writeError(this, 0, "CheckSum failed");
		// Set whether or not the reply was accepted, so the caller does not wait for this reply.
		received = true;
	}
}
