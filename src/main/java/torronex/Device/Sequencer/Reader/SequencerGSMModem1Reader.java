/*
 * Reads the first GSM modem block, 80 holding registers from 0x44C, into the device's shared
 * GSMModem object. The object is filled together with the two other GSM modem readers, which use
 * other register ranges and send the same CHANGE_GSM_MODEM notification. deviceReceive rejects
 * echoes, Modbus exceptions and bad CRCs before any field changes. A valid reply sets dataOK.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.GSMModem;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerGSMModem1Reader extends SequencerBasicReader {

	public SequencerGSMModem1Reader(SequencerDevice device) {
		super(device, "SequencerGSMModemReader_" + device.getName());
	}

	// Get Modbus Sequence
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,
				0x44C,80);
		return para;
	}

	// ModbusResponse
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// A null reply or one of 3 bytes or fewer is logged as a checksum failure.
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

					// Register 0 holds the receive level. A 3-register text follows at 1 to 3.
					// Then come five 15-register texts starting at 4, 19, 34, 49 and 64, the last
					// ending at register 78.
					gsmModem.setReceiveLevel(para.getRegister(0));
					gsmModem.setKontoStand(para.getRegisterText(1, 3));
					gsmModem.setKonto(para.getRegisterText(4, 15));
					gsmModem.setChargeKonto(para.getRegisterText(19, 15));
					gsmModem.setParaRelaisOn(para.getRegisterText(34, 15));
					gsmModem.setParaRelaisOff(para.getRegisterText(49, 15));
					gsmModem.setParaReadState(para.getRegisterText(64, 15));
				
					// The same notification is used by all GSM modem readers, so listeners cannot
					// tell which block changed.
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
