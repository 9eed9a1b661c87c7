/*
 * Reads two holding registers at address 519 and uses only their low bytes. The first gives the
 * number of relays present, capped at 3; the second gives the relay configuration. Both are
 * written into the device's relay value object, followed by a notification with code 519.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;
import torronex.Device.EABox2.RelaisValue;

public class EABox2RelaisKonfigReader extends EABox2BasicReader {

	public EABox2RelaisKonfigReader(EABox2Device device) {
		super(device, "EABox2RelaisKonfigReader_" + device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(
				device, 519, 2);
		return request;
	}

	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);
		// Replies of three bytes or less are rejected before any parsing. For an error reply the
		// code is stored in lastError.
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
					int value = response.getRegisterOnlyLowByte(0);
					// Any low byte above 3 is stored as 3; for example, 5 becomes 3.
					value = Math.min(value, 3);
					relaisValue.setRelaisPresent( value );
					
					value = response.getRegisterOnlyLowByte(1);
					relaisValue.setRelaisKonfig(value);
					dataOK = true;
					device.dataChanged(this, 519);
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
