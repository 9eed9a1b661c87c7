/*
 * Reads the 36 holding registers from 660 to 695, which lie between the name block of
 * SequencerAnalogInput1Reader and the alert-text block of SequencerAnalogInput3Reader. It unpacks
 * them by fixed offsets into the type, unit, factor, min/max limits and alert delay of analog
 * channels 0 to 3. The values go into the device's AnalogInput object, and the change is announced
 * once at the end.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.AnalogInput;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAnalogInput2Reader extends SequencerBasicReader {

	public SequencerAnalogInput2Reader(SequencerDevice d) {
		super(d, "SequencerAnalogInput2Reader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(this.device, 660, 36);
		return request;
	}

	public void deviceReceive(byte[] data) {
		this.device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(this.device, data);
				if (isEcho(data))
					this.writeError(this, 0, "Error echo!");
				else if (response.isError()) {
					this.lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (response.checkCRC()) {
					AnalogInput analogInput = this.device.getAnalogInput();
					// Registers 0 to 3 hold one type per channel, in channel order.
					analogInput.setType(0, response.getRegister(0));
					analogInput.setType(1, response.getRegister(1));
					analogInput.setType(2, response.getRegister(2));
					analogInput.setType(3, response.getRegister(3));

					// Each unit is a 4-register text, so channel n's unit starts at 4+4n: 4, 8, 12
					// and 16.
					analogInput.setUnit(0, response.getRegisterText(4, 4));
					analogInput.setUnit(1, response.getRegisterText(8, 4));
					analogInput.setUnit(2, response.getRegisterText(12, 4));
					analogInput.setUnit(3, response.getRegisterText(16, 4));

					// Registers 20 to 23 hold one factor per channel.
					analogInput.setFactor(0, response.getRegister(20));
					analogInput.setFactor(1, response.getRegister(21));
					analogInput.setFactor(2, response.getRegister(22));
					analogInput.setFactor(3, response.getRegister(23));

					// The limits are interleaved as min/max pairs, so channel n uses 24+2n and
					// 25+2n. Channel 2, for example, uses registers 28 and 29.
					analogInput.setLimesMin(0, response.getRegister(24));
					analogInput.setLimesMax(0, response.getRegister(25));
					analogInput.setLimesMin(1, response.getRegister(26));
					analogInput.setLimesMax(1, response.getRegister(27));
					analogInput.setLimesMin(2, response.getRegister(28));
					analogInput.setLimesMax(2, response.getRegister(29));
					analogInput.setLimesMin(3, response.getRegister(30));
					analogInput.setLimesMax(3, response.getRegister(31));
					
					// Registers 32 to 35 hold one alert delay per channel, and 35 is the last of
					// the 36 registers requested.
					analogInput.setAlertDelay(0, response.getRegister(32));
					analogInput.setAlertDelay(1, response.getRegister(33));
					analogInput.setAlertDelay(2, response.getRegister(34));
					analogInput.setAlertDelay(3, response.getRegister(35));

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
