/*
 * Reads 30 holding registers from address 320 in one request and fills several device fields at
 * fixed offsets: identifier text, serial number text, version, DeviceState and a five-register
 * DeviceInfo. It then signals CHANGE_DIAG. This one reply covers what SequencerDeviceStateReader
 * and SequencerDeviceInfoReader each read separately.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.DeviceInfo;
import torronex.Device.Sequencer.DeviceState;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDiagReader extends SequencerBasicReader {

	public SequencerDiagReader(SequencerDevice d) {
		super(d, "SequencerDiagReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		// ident(15)+snr(4)+version(1)+state(1)+info(5)+Diagsonstige
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(this.device, 320, 30);
		return request;
	}

	public void deviceReceive(byte[] data) {
		if (!active) return;
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				// Here the Modbus error check comes before the echo check, the reverse of the
				// other readers.
				if (response.isError()) {
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					stopIt();
				}
				else if (response.checkCRC()) {
					device.setIdentifier(response.getRegisterText(0, 15));
					// The serial text takes registers 16 to 19, so register 15 is skipped after
					// the 15-register identifier at 0 to 14.
					device.setSerialNr(response.getRegisterText(16, 4));
					device.setVersion(response.getRegister(20));
					device.setDeviceState(new DeviceState(response.getRegister(21)));

					// Registers 22 to 26 feed DeviceInfo in order, and registers 27 to 29 of the
					// 30 requested are not used.
					DeviceInfo deviceInfo = new DeviceInfo(response.getRegister(22), response.getRegister(23), response.getRegister(24), response.getRegister(25), response.getRegister(26));
					device.setDeviceInfo(deviceInfo);
					// dataOK is set before the change notice, so listeners called by dataChanged
					// already see the read as successful.
					dataOK = true;
					device.dataChanged(this, SequencerDevice.CHANGE_DIAG);
				} else
					writeError(this, 0, "CheckSum failed");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		else
			writeError(this, 0, "CheckSum failed");
		received = true;
	}

}
