/*
 * Polls the four input registers from 1000 to 1003 and writes them in order into elements 0 to 3
 * of the device's getAnalogValue array. It then signals CHANGE_ANALOG_VALUE. Retries and failure
 * reporting come from the inherited startReading.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAnalogValueReader extends SequencerBasicReader {

	public SequencerAnalogValueReader(SequencerDevice d) {
		super(d, "SequencerAnalogValueReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		// four analog values starting at input register 1000
		ModbusReadInputRegister request = new ModbusReadInputRegister(this.device, 1000, 4);
		return request;
	}

	public void deviceReceive(byte[] data) {
		this.device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(this.device, data);
				// A reply that equals the sent frame byte for byte is only logged, so dataOK stays
				// false and startReading sends again.
				if (isEcho(data))
					writeError(this, 0, "Error echo!");
				else if (response.isError()) {
					this.lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (response.checkCRC()) {
					// Register i goes to array element i, so the array needs at least four
					// elements.
					this.device.getAnalogValue()[0] = response.getRegister(0);
					this.device.getAnalogValue()[1] = response.getRegister(1);
					this.device.getAnalogValue()[2] = response.getRegister(2);
					this.device.getAnalogValue()[3] = response.getRegister(3);
					this.device.dataChanged(this, SequencerDevice.CHANGE_ANALOG_VALUE);
					this.dataOK = true;
				} else
					writeError(this, 0, "CheckSum failed");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		else
			writeError(this, 0, "CheckSum failed");
		this.received = true;
	}

}
