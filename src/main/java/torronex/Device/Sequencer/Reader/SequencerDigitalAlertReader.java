/*
 * Reads the digital alert settings from the device and copies them into the device's DigitalAlert
 * object. getSequence builds a read of 70 holding registers starting at 0x190. deviceReceive
 * checks the reply in a fixed order: echo first, then a Modbus exception, then the CRC. Only when
 * all three checks pass does it fill in the input state, the mode, four alert texts and four
 * hysteresis on/off pairs. It then notifies the device and sets dataOK. received is set after the
 * reply has been handled, whatever the outcome.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.DigitalAlert;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDigitalAlertReader extends SequencerBasicReader {

	public SequencerDigitalAlertReader(SequencerDevice device) {
		super(device, "SequencerDigitalAlertReader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x190, 70);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		// The port's timeout listener is detached as soon as a reply is delivered, before the
		// reply is parsed.
		device.getPort().setTimeOutListener(null);
		// A null reply, or one of 3 bytes or fewer, is reported as a checksum failure without
		// being parsed.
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

					DigitalAlert digitalAlert = device.getDigitalAlert();
					digitalAlert.setInputState(para.getRegister(0));
					digitalAlert.setMode(para.getRegister(1));

					// The four alert texts are 15 registers each, laid out back to back from
					// register 2. For example, alert 3 starts at 2 + 3×15 = 47 and ends at 61.
					digitalAlert.setAlertText(0, para.getRegisterText(2, 15));
					digitalAlert.setAlertText(1, para.getRegisterText(17, 15));
					digitalAlert.setAlertText(2, para.getRegisterText(32, 15));
					digitalAlert.setAlertText(3, para.getRegisterText(47, 15));

					// The hysteresis pairs occupy registers 62 to 69: channel n uses 62+2n for on
					// and 63+2n for off. Channel 3 therefore uses 68 and 69, the last of the 70
					// registers read.
					digitalAlert.setHystOn(0, para.getRegister(62));
					digitalAlert.setHystOff(0, para.getRegister(63));
					digitalAlert.setHystOn(1, para.getRegister(64));
					digitalAlert.setHystOff(1, para.getRegister(65));
					digitalAlert.setHystOn(2, para.getRegister(66));
					digitalAlert.setHystOff(2, para.getRegister(67));
					digitalAlert.setHystOn(3, para.getRegister(68));
					digitalAlert.setHystOff(3, para.getRegister(69));

					// The notification follows all setters, so listeners see the complete block.
					device.dataChanged(this, SequencerDevice.CHANGE_DIGITAL_ALERT);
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
