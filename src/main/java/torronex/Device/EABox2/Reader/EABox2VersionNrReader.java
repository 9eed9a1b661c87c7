/*
 * Reads the single holding register at 0xd4 and stores it as the device's version number.
 * deviceReceive checks for a Modbus error, then an echo (which also calls stopIt), then the
 * checksum. Only a valid reply sets the version and dataOK and triggers dataChanged with 0x26.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2VersionNrReader extends EABox2BasicReader {

	public EABox2VersionNrReader(EABox2Device aDevice) {
		super(aDevice, "EABox2VersionNrReader_" + aDevice.getName());
	}

	public ModbusRequest getSequence() {
		ModbusRequest dev = new ModbusReadHoldingRegister(device, 0xd4, 1);

		return dev;
	}

	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);

		// A null reply, or one of three bytes or fewer, skips parsing and is reported as a
		// checksum failure.
		if (data != null && data.length > 3) {
			try {

				ModbusResponseRegister r = new ModbusResponseRegister(device, data);
				if (r.isError()) {
					lastError = r.getErrorCode();
					writeError(this, 0, "Error: " + r.getErrorCode() + "\r\n");
				} else if (this.isEcho(data)) {
					writeError(this, 0, "Error echo!\r\n");
					stopIt();
				} else {

					if (r.checkCRC()) {
						// The version is taken as the first register's int value, without further
						// conversion.
						int version = r.getRegister(0);
						device.setVersion(version);
						dataOK=true;
						device.dataChanged(this, 0x26);

					} else {// Fehler
						writeError(this, 0, "CheckSum failed\r\n");
					}
				}
			} catch (Exception e) {
				writeError(this, 0, "init failed");
				e.printStackTrace();
			}

		} else {// Fehler
			writeError(this, 0, "CheckSum failed");
		}

		// Set on every path, including caught exceptions.
		received = true;
	}

}
