/*
 * Reads the AD44 system slope from one holding register and stores it with setSystemSlope.
 * getSequence builds the request. deviceReceive validates the reply in a fixed order: length
 * first, then Modbus error, echo of the request and CRC. A valid value is stored, dataOK is set
 * and CHANGE_SYSTEM_SLOPE is signalled. Whatever the outcome, the timeout listener is cleared
 * first and received is set last.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44SystemSlopeReader extends AD44BasicReader {

	public AD44SystemSlopeReader(AD44Device device) {
		super(device, "AD44SystemSteigungReader_" + device.getName());
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		// A quantity of 1 matches the single getRegister(0) call in deviceReceive.
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_SYSTEM_SLOPE, 1);
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		// The listener is cleared first, so the parse paths below never need to clear it again.
		device.getPort().setTimeOutListener(null);

		// Null or short replies skip parsing and are logged as a checksum failure.
		if (data != null && data.length > 3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				// A Modbus exception reply is recorded in lastError and is not CRC-checked.
				if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}

				else if (this.isEcho(data)) {
					// An echo of our own request is logged and ends the reader through stopIt.
					writeError(this, 0, "Error echo!\r\n");
					stopIt();
				}

				else if (para.checkCRC()) {
					int systemSlope = para.getRegister(0);

					device.setSystemSlope(systemSlope);

					// Success is flagged only after the device holds the new slope.
					dataOK = true;

					device.dataChanged(this, AD44Device.CHANGE_SYSTEM_SLOPE);

				} else
					writeError(this, 0, "CheckSum failed\r\n");
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}

		} else
			writeError(this, 0, "CheckSum failed");

		// received is set even when an exception or error occurred.
		this.received = true;
	}

}
