/*
 * Reads the third GSM modem block, 31 holding registers from 0x4E6, into the device's shared
 * GSMModem object. The block holds two 15-register texts and one packed register giving an hour
 * and a day. deviceReceive checks for an echo, a Modbus exception and a bad CRC, in that order.
 * After a valid reply it sends CHANGE_GSM_MODEM and sets dataOK.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerGSMModem3Reader extends SequencerBasicReader {

	public SequencerGSMModem3Reader(SequencerDevice device) {
		super(device, "SequencerGSMModem3Reader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x4E6,31);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// A null reply or one of 3 bytes or fewer is reported as a checksum failure.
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

					GSMModem gsmModem = device.getGSMModem();

					// The two texts occupy registers 0 to 14 and 15 to 29, leaving register 30 for
					// the packed value.
					gsmModem.setEMail(para.getRegisterText(0, 15));
					gsmModem.setSmsStatus(para.getRegisterText(15, 15));
					int hourAndDay = para.getRegister(30);
					// The high byte is the hour and the low byte is the day. For example, 0x0C03
					// gives hour 12 and day 3.
					int hour = (hourAndDay&0xFF00) >> 8;
					int day = (hourAndDay&0xFF);
					gsmModem.setSmsDay(day);
					gsmModem.setSmsHour(hour);
				
					device.dataChanged(this, SequencerDevice.CHANGE_GSM_MODEM);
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
