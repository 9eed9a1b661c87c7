/*
 * Reads the eight raw analog values as input registers, not holding registers, and stores one
 * register per channel in the device's AnalogValue. The reply goes through the same checks as the
 * other AD08 readers: echo, Modbus error, CRC. On success it fires CHANGE_ANALOG_VALUE and sets
 * dataOK.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08AnalogValueReader extends AD08BasicReader {

	public AD08AnalogValueReader(AD08Device device) {
		super(device, "AD08AnalogValueReader_" + device.getName());
	}

	public ModbusRequest getSequence() {
		// 8 input registers, one per channel, in channel order.
		ModbusReadInputRegister para = new ModbusReadInputRegister(device, AD08Device.ADDRESS_ANALOGVALUE, 8);
		return para;
	}

	public void deviceReceive(byte[] d) {
		device.getPort().setTimeOutListener(null);

		if ((d != null) && (d.length > 3)) {
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device, d);

				// An echoed request matches the sent bytes exactly and is rejected before any
				// decoding.
				if (isEcho(d)) {
					writeError(this, 0, "Error echo!\r\n");
				}
				else if (para.isError()) {
					// A nonzero lastError ends the retry loop in startReading.
					lastError = para.getErrorCode();
					writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
				}
				else if (para.checkCRC()) {
					// Register n goes to channel n unscaled. Any conversion is left to AnalogValue
					// or to its readers.
					device.getAnalogValue().setValue(0, para.getRegister(0));
					device.getAnalogValue().setValue(1, para.getRegister(1));
					device.getAnalogValue().setValue(2, para.getRegister(2));
					device.getAnalogValue().setValue(3, para.getRegister(3));
					device.getAnalogValue().setValue(4, para.getRegister(4));
					device.getAnalogValue().setValue(5, para.getRegister(5));
					device.getAnalogValue().setValue(6, para.getRegister(6));
					device.getAnalogValue().setValue(7, para.getRegister(7));
					device.dataChanged(this, AD08Device.CHANGE_ANALOG_VALUE);
					dataOK = true;
				}
				else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			}
			catch (Exception ex) {
				// An exception while parsing is reported and leaves dataOK false.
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
