/*
 * Reads two holding registers from 0xfb and stores the time built from them via
 * setZeitstempelAblage. deviceReceive checks for an echo before a Modbus error, and neither branch
 * calls stopIt. Only a reply with a valid checksum stores the value, triggers dataChanged and sets
 * dataOK.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2ZeitstempelAblageReader extends EABox2BasicReader {

	public EABox2ZeitstempelAblageReader(EABox2Device aDevice) {
		super(aDevice, "EABox2ZeitstempelAblageReader_" + aDevice.getName());
	}

	public ModbusRequest getSequence() {
		ModbusReadHoldingRegister dev = new ModbusReadHoldingRegister(device, 0xfb, 2);

		return dev;
	}

	@Override
	public void deviceReceive(byte[] data) {
		device.getPort().setTimeOutListener(null);

		if (data != null && data.length > 3) {
			try {

				ModbusResponseRegister r = new ModbusResponseRegister(device, data);
				if (this.isEcho(data)) {
					writeError(this, 0,"Error echo!\r\n");
				} else if (r.isError()) {
					lastError = r.getErrorCode();
					writeError(this, 0,"Error: " + r.getErrorCode() + "\r\n");
				} else {

					if (r.checkCRC()) {
												
						// getRegisterTime starts at index 0, so it draws on both requested
						// registers.
						device.setZeitstempelAblage(r.getRegisterTime(0));
						device.dataChanged(this, 0xfc);
						dataOK=true;
					} else {// Fehler
						writeError(this, 0,"CheckSum failed\r\n");
					}
				}
			} catch (Exception e) {
				writeError(this, 0,"init failed\r\n");
				e.printStackTrace();
			}

		} else {// Fehler
			writeError(this, 0,"CheckSum failed\r\n");
		}

		// Set on every path, also after a caught exception.
		received = true;
	}

}
