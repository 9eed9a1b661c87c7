/*
 * Reads five holding registers at ADDRESS_DEVICE_INFO and builds a DeviceInfo from registers 0 to
 * 4 in order. It stores that object on the device and signals CHANGE_DEVICEINFO. Echoes stop the
 * reader, and the port's timeout listener is cleared only after the reply has been processed.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.DeviceInfo;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerDeviceInfoReader extends SequencerBasicReader {
	public SequencerDeviceInfoReader(SequencerDevice d) {
		super(d, "SequencerDeviceInfoReader_" + d.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_DEVICE_INFO, 5);
		return request;
	}

	public void deviceReceive(byte[] data) {
		// Late replies for a stopped reader are ignored completely.
		if (!active) return;
		if (data != null && data.length > 3) {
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
					// The five constructor arguments are the five registers requested, passed in
					// register order.
					DeviceInfo d = new DeviceInfo(response.getRegister(0), response.getRegister(1), response.getRegister(2), response.getRegister(3), response.getRegister(4));
					device.setDeviceInfo(d);
					device.dataChanged(this, SequencerDevice.CHANGE_DEVICEINFO);
					dataOK = true;
					device.getPort().setTimeOutListener(null);
				} else
					writeError(this, 0, "CheckSum failed");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		} else
			writeError(this, 0, "CheckSum failed");
		received = true;
		// Clears the listener on the failure paths too, because the success branch is the only
		// other place that clears it.
		device.getPort().setTimeOutListener(null);
	}
}
