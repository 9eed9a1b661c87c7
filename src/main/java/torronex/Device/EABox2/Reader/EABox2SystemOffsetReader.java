/*
 * Reads the single holding register at 0xc4 and stores it as the device's system offset.
 * deviceReceive tests for a Modbus error before testing for an echo. Only the echo branch also
 * calls stopIt; the error and checksum branches just report through writeError.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

// Ruft den SystemOffset ab
public class EABox2SystemOffsetReader extends EABox2BasicReader {

	public EABox2SystemOffsetReader(EABox2Device aDevice) {
		super(aDevice, "EABox2SystemOffsetReader_" + aDevice.getName());
	}

	public ModbusRequest getSequence() {
		ModbusRequest dev = new ModbusReadHoldingRegister(device, 0xc4, 1);
		return dev;
	}

	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);

		if (data != null && data.length > 3) {
			try {

				ModbusResponseRegister r = new ModbusResponseRegister(device, data);
				if (r.isError()) {
					lastError = r.getErrorCode();
					writeError(this, 0, "Error: " + r.getErrorCode() + "\r\n");
				} else if (isEcho(data)) {
					writeError(this, 0, "Error echo!\r\n");
					stopIt();

				} else {
					if (r.checkCRC()) {
						// The register is passed on as an int, and dataOK is set before
						// dataChanged is called.
						int offset = r.getRegister(0);
						device.setSystemOffset(offset);
						dataOK = true;
						device.dataChanged(this, 0xc4);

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

		// Reached on every path, including after a caught exception, so received marks that a
		// reply was handled, whether or not it was valid.
		received = true;
	}

}
