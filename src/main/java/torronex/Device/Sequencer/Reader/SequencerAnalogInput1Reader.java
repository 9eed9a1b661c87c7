/*
 * Reads 60 holding registers from address 600 and splits them into four 15-register texts that
 * become the names of analog channels 0 to 3. It then signals CHANGE_ANALOG_INPUT. The retries
 * come from the inherited startReading, and this block ends where SequencerAnalogInput2Reader's
 * block begins.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.AnalogInput;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAnalogInput1Reader extends SequencerBasicReader {

	public SequencerAnalogInput1Reader(SequencerDevice d) {
		super(d, "SequencerAnalog1InputReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(this.device, 600, 60);
		return request;
	}

	public void deviceReceive(byte[] data) {
		// The reply has arrived, so the port's timeout listener is cleared before the reply is
		// parsed.
		this.device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(this.device, data);
				if (isEcho(data))
					writeError(this, 0, "Error echo!");
				else if (response.isError()) {
					this.lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (response.checkCRC()) {
					AnalogInput analogInput = this.device.getAnalogInput();
					// Each name takes 15 registers, so channel n starts at register 15*n: 0, 15,
					// 30 and 45.
					analogInput.setChannelName(0, response.getRegisterText(0, 15));
					analogInput.setChannelName(1, response.getRegisterText(15, 15));
					analogInput.setChannelName(2, response.getRegisterText(30, 15));
					analogInput.setChannelName(3, response.getRegisterText(45, 15));
					this.device.dataChanged(this, SequencerDevice.CHANGE_ANALOG_INPUT);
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
