/*
 * Reads 60 holding registers from address 696 and sets them as four 15-register alert texts, one
 * for each analog channel 0 to 3. It then signals CHANGE_ANALOG_INPUT. The block starts right
 * after SequencerAnalogInput2Reader's range ends at 695.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.AnalogInput;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerAnalogInput3Reader extends SequencerBasicReader {

	public SequencerAnalogInput3Reader(SequencerDevice d) {
		super(d, "SequencerAnalogInput3Reader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(this.device, 696, 60);
		return request;
	}

	public void deviceReceive(byte[] data) {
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
					// The offsets step by 15 registers per channel: 0, 15, 30 and 45. These four
					// texts use all 60 registers requested.
					analogInput.setAlertText(0, response.getRegisterText(0, 15));
					analogInput.setAlertText(1, response.getRegisterText(15, 15));
					analogInput.setAlertText(2, response.getRegisterText(30, 15));
					analogInput.setAlertText(3, response.getRegisterText(45, 15));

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
