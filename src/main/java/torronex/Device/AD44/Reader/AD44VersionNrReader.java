/*
 * Reads the AD44 version number from one holding register and hands it to device.setVersion. The
 * reader follows the same path as the other single-register readers. getSequence supplies the
 * request. deviceReceive clears the timeout listener, rejects short replies, and then checks for a
 * Modbus error, an echo and a valid CRC before storing the value. It ends by setting received.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44VersionNrReader extends AD44BasicReader {

	public AD44VersionNrReader(AD44Device device) {
		super(device, "AD44VersionNrReader_" + device.getName());
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		// One register at ADDRESS_VERSIONNR holds the whole version value.
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_VERSIONNR, 1);
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		// Removing the timeout listener before parsing means a slow or failed parse cannot trigger
		// it.
		device.getPort().setTimeOutListener(null);

		// More than three bytes are needed before the reply is parsed at all.
		if (data != null && data.length > 3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if (para.isError()) {
					// A device error code is kept in lastError.
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}

				else if (this.isEcho(data)) {
					// An echo is logged and stops the reader.
					writeError(this, 0, "Error echo!\r\n");
					stopIt();
				}

				else if (para.checkCRC()) {
					int versionNr = para.getRegister(0);

					device.setVersion(versionNr);

					// dataOK is raised only on the CRC-valid path.
					dataOK = true;

					device.dataChanged(this, AD44Device.CHANGE_VERSIONNR);

				} else
					writeError(this, 0, "CheckSum failed\r\n");
			} catch (Exception ex) {
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}

		} else
			writeError(this, 0, "CheckSum failed");

		// Marks the reply handled on all paths, successful or not.
		this.received = true;
	}

}
