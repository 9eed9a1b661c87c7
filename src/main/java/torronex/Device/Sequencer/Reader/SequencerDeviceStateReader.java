/*
 * Reads the single holding register at ADDRESS_DEVICE_STATE, wraps it in a DeviceState, stores
 * that on the device and signals CHANGE_DEVICE_STATE. An echoed request stops the reader instead
 * of leading to a retry.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.DeviceState;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDeviceStateReader extends SequencerBasicReader {

	public SequencerDeviceStateReader(SequencerDevice d) {
		super(d, "SequencerDeviceStateReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_DEVICE_STATE, 1);
		return request;
	}

	public void deviceReceive(byte[] data) {
		// Fewer than four bytes cannot hold a register reply, so the reply is logged as a checksum
		// failure.
		if (data != null && data.length > 3)
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!");
					stopIt();
				} else if (response.isError()) {
					lastError = response.getErrorCode();
					writeErrorModbus(this, response.getErrorCode());
				}
				else if (response.checkCRC()) {
					// The whole state comes from register 0, the only register requested.
					DeviceState d = new DeviceState(response.getRegister(0));
					device.setDeviceState(d);
					device.dataChanged(this, SequencerDevice.CHANGE_DEVICE_STATE);
					dataOK = true;
					device.getPort().setTimeOutListener(null);
				} else
					writeError(this, 0, "CheckSum failed");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		else
			writeError(this, 0, "CheckSum failed");
		received = true;
		device.getPort().setTimeOutListener(null);
	}
}
