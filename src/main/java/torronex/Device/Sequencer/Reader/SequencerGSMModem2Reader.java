/*
 * Reads the second GSM modem block, 90 holding registers from 0x49B, into the device's shared
 * GSMModem object. The block holds one text followed by four telephone entries. deviceReceive
 * checks for an echo, a Modbus exception and a bad CRC before copying anything. After a valid
 * reply it sends CHANGE_GSM_MODEM and sets dataOK.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerGSMModem2Reader extends SequencerBasicReader {

	public SequencerGSMModem2Reader(SequencerDevice device) {
		super(device, "SequencerGSMModem2Reader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x49B,90);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// A null reply or one of 3 bytes or fewer is treated as a checksum failure.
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

					// Each text is 15 registers, back to back from register 0. Telephone n starts
					// at 15+15n, so telephone 3 covers 60 to 74.
					gsmModem.setParaQuittung(para.getRegisterText(0, 15));
					gsmModem.setTelephone(0, para.getRegisterText(15, 15));
					gsmModem.setTelephone(1, para.getRegisterText(30, 15));
					gsmModem.setTelephone(2, para.getRegisterText(45, 15));
					gsmModem.setTelephone(3, para.getRegisterText(60, 15));
				
					// The notification follows all setters, so the whole block is in place when
					// listeners run.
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
