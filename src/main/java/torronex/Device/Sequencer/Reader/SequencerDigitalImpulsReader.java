/*
 * Fills the device's DigitalImpuls object with the names, factors and units of four channels.
 * getSequence requests the register block. deviceReceive rejects echoes, Modbus exceptions and bad
 * CRCs, in that order, before copying anything. After a valid reply it sends a
 * CHANGE_DIGITAL_IMPULS notification and sets dataOK. received is set after the reply is handled,
 * so the waiting code can continue.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.DigitalImpuls;
import torronex.Device.Sequencer.SequencerDevice;

/**
 * Reads the DigitalImpuls channel settings, 80 holding registers from 0x1D6.
 */
public class SequencerDigitalImpulsReader extends SequencerBasicReader {

	public SequencerDigitalImpulsReader(SequencerDevice device) {
		super(device, "SequencerDigitalImpulsReader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x1D6, 80);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// A missing reply, or one of 3 bytes or fewer, is logged as a checksum failure.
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

					DigitalImpuls digitalImpuls = device.getDigitalImpuls();

					// Channel names take 15 registers each: channel n starts at 15n, so registers
					// 0 to 59 hold all four names.
					digitalImpuls.setChannelName(0, para.getRegisterText(0, 15));
					digitalImpuls
							.setChannelName(1, para.getRegisterText(15, 15));
					digitalImpuls
							.setChannelName(2, para.getRegisterText(30, 15));
					digitalImpuls
							.setChannelName(3, para.getRegisterText(45, 15));

					// The factors are single registers at 60+n. For example, channel 2 reads
					// register 62.
					digitalImpuls.setFactor(0, para.getRegister(60));
					digitalImpuls.setFactor(1, para.getRegister(61));
					digitalImpuls.setFactor(2, para.getRegister(62));
					digitalImpuls.setFactor(3, para.getRegister(63));

					// Units are 4-register texts at 64+4n. Channel 3 covers 76 to 79, which ends
					// exactly at the 80th register requested.
					digitalImpuls.setUnit(0, para.getRegisterText(64, 4));
					digitalImpuls.setUnit(1, para.getRegisterText(68, 4));
					digitalImpuls.setUnit(2, para.getRegisterText(72, 4));
					digitalImpuls.setUnit(3, para.getRegisterText(76, 4));

					// The notification is sent only after every channel field has been updated.
					device.dataChanged(this, SequencerDevice.CHANGE_DIGITAL_IMPULS);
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
