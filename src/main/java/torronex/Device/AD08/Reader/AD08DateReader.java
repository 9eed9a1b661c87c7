/*
 * Reads the device clock from two holding registers, decodes it with getRegisterTime and stores it
 * with device.setTime. It uses the same order of checks as the other AD08 readers: echo, Modbus
 * error, CRC. A successful read fires CHANGE_TIME and sets dataOK, which stops the retry loop.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08DateReader extends AD08BasicReader {

	public AD08DateReader(AD08Device device) {
		super(device, "AD08DateReader_" + device.getName());
	}

	public ModbusRequest getSequence() {
		// Two registers are requested for the time value.
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_DATE, 2);
		return para;
	}

	public void deviceReceive(byte[] d) {
		device.getPort().setTimeOutListener(null);

		if ((d != null) && (d.length > 3)) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device, d);

				if (isEcho(d)) {
					writeError(this, 0, "Error echo!\r\n");
				}
				else
				if (para.isError()) {
					// A Modbus exception code is stored in lastError, which stops further retries.
					lastError = para.getErrorCode();
					writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
				}
				else
				if (para.checkCRC()) {
					// The time is decoded starting at register 0 of the reply payload.
					device.setTime(para.getRegisterTime(0));
					device.dataChanged(this, AD08Device.CHANGE_TIME);
					dataOK = true;
				}
				else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			}
			catch (Exception ex) {
				// A parse exception is reported and leaves dataOK false, so startReading may try
				// again.
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		else {
			writeError(this, 0, "CheckSum failed\r\n");
		}

		// received is set on every path.
		received = true;
	}

}
