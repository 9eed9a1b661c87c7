/*
 * Requests four holding registers starting at 0xd0 and stores the reply, as text, as the device's
 * serial number. getSequence builds the request, and deviceReceive parses the answer. Modbus
 * errors, short replies, bad checksums and exceptions are reported through writeError, and dataOK
 * is set only on success.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2SerialReader extends EABox2BasicReader {

	public EABox2SerialReader(EABox2Device aDevice) {
		super(aDevice, "EABox2SerialReader_" + aDevice.getName());
	}

	public ModbusRequest getSequence() {
		ModbusRequest dev = new ModbusReadHoldingRegister(device, 0xd0, 4);
		return dev;
	}

	@Override
	public void deviceReceive(byte[] data) {
		// The timeout listener is cleared before any parsing, so it is removed on every path,
		// including failed ones.
		device.getPort().setTimeOutListener(null);

		if (data != null && data.length > 3) {
			try {

				ModbusResponseRegister r = new ModbusResponseRegister(device, data);
				if (r.isError()) {
					lastError = r.getErrorCode();
					writeError(this, 0, "Error: " + r.getErrorCode() + "\r\n");
				} else {

					if (r.checkCRC()) {
						// Converts all four registers requested in getSequence into one string.
						String nr = r.getRegisterText(0, 4);
						device.setSerialNr(nr);
						device.dataChanged(this, 0x23);
						dataOK=true;
						device.getPort().setTimeOutListener(null);

					} else {// Fehler
						writeError(this, 0, "CheckSum failed\r\n");
					}
				}
			} catch (Exception e) {
				writeError(this, 0, "init failed\r\n");
				e.printStackTrace();
			}

		} else {// Fehler
			writeError(this, 0, "CheckSum failed\r\n");
		}

		// Reached on every path, also after a caught exception, because the catch does not
		// rethrow.
		received = true;
	}

}
