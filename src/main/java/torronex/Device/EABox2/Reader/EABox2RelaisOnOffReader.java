/*
 * Reads 12 holding registers at address 506 and sets the on/off state of relays 0–11 in the
 * device's relay value object from the low byte of each register, then notifies with code 506.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.RelaisValue;

public class EABox2RelaisOnOffReader extends EABox2BasicReader {

	public EABox2RelaisOnOffReader(EABox2Device device) {
		super(device, "EABox2RelaisOnOffReader_" + device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(
				device, 506, 12);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// Replies of three bytes or less are rejected before any parsing. An error code from the
		// device is stored in lastError.
		if (data == null || data.length <= 3) {
			writeError(this, 0, "CheckSum failed\r\n");
		} else {
			try {
				ModbusResponseRegister response = new ModbusResponseRegister(
						device, data);
				if (isEcho(data)) {
					writeError(this, 0, "Error echo!\r\n");

				} else if (response.isError()) {

					lastError = response.getErrorCode();
					writeError(this, 0, "Error: " + response.getErrorCode()
							+ "\r\n");

				} else if (response.checkCRC()) {
					RelaisValue relaisValue = device.getRelaisValue();
					int value;
					boolean onOff ;
					for (int i = 0; i < 12; i++) {
						value = response.getRegisterOnlyLowByte(i);
						onOff = false;
						// Only a low byte of exactly 1 counts as on; any other value, such as 2,
						// is stored as off.
						if (value == 1) {
							onOff = true;
						}
						relaisValue.setOnOff(i, onOff);
					}
					dataOK = true;
					device.dataChanged(this, 506);
				} else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		received = true;
	}

}
