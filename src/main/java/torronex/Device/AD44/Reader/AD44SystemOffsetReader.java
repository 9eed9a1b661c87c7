/*
 * Reads the AD44 system offset with a one-register holding-register request and stores the result
 * on the device. getSequence builds the request. deviceReceive takes the raw reply, clears the
 * port's timeout listener, and rejects missing or short replies. It then tests, in this order, for
 * a Modbus error, an echo of the request and a valid CRC, and only then calls setSystemOffset and
 * signals CHANGE_SYSTEM_OFFSET.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44SystemOffsetReader extends AD44BasicReader {

	public AD44SystemOffsetReader(AD44Device device) {
		super(device, "AD44SystemOffsetReader_" + device.getName());
	}

	// ------------------------------------
	// create the sequence...
	// ---------------------------------
	public ModbusRequest getSequence() {
		// Only one register is requested, so deviceReceive reads register 0 of the reply and
		// nothing else.
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD44Device.ADDRESS_SYSTEM_OFFSET, 1);
		return para;
	}

	// ---------------------------------------
	// receive the data
	// ----------------------------------------------
	public void deviceReceive(byte[] data) {
		// The listener is cleared before any parsing, so it is removed whether the reply later
		// proves valid or not.
		device.getPort().setTimeOutListener(null);

		// A reply of three bytes or fewer is reported as a checksum failure without being parsed.
		if (data != null && data.length > 3) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if (para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}

				else if (this.isEcho(data)) {
					// An echoed request is not retried here; stopIt ends the reader.
					writeError(this, 0, "Error echo!\r\n");
					stopIt();
				}

				else if (para.checkCRC()) {
					int systemOffset = para.getRegister(0);
					device.setSystemOffset(systemOffset);
					// dataOK is set before dataChanged, so listeners are notified only after the
					// stored value and the success flag are both in place.
					dataOK = true;

					device.dataChanged(this, AD44Device.CHANGE_SYSTEM_OFFSET);

				} else
					writeError(this, 0, "CheckSum failed\r\n");
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}

		} else
			writeError(this, 0, "CheckSum failed\r\n");
		// This runs on every outcome, errors included, so received only means a reply was handled;
		// dataOK marks success.
		this.received = true;
	}

}
