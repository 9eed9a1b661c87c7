/*
 * Reads the single holding register at ADDRESS_DEVICE_ADDRESS, stores its value as the device's
 * Modbus address, and signals CHANGE_DEVICEADDRESS. Unlike most readers here, an echoed request
 * stops the reader through stopIt, because resending would only repeat the echo.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDeviceAddressReader extends SequencerBasicReader {

	public SequencerDeviceAddressReader(SequencerDevice d) {
		super(d, "SequencerDeviceAddressReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_DEVICE_ADDRESS, 1);
		return request;
	}

	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					// Stopping clears active, so the retry loop in startReading exits instead of
					// sending again.
					stopIt();
				} else if (response.isError()) {
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (response.checkCRC()) {
					// The address is the register's value, as SequencerDeviceAddressWriter
					// writes it.
					device.setDeviceAddress(response.getRegister(0));
					device.dataChanged(this, SequencerDevice.CHANGE_DEVICEADDRESS);
					dataOK = true;
				} else
					writeError(this, 0, "CheckSum failed");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		else
			writeError(this, 0, "CheckSum failed");
		received = true;
		// The timeout listener is cleared again after all handling, including the error and
		// exception paths.
		device.getPort().setTimeOutListener(null);
	}
}
