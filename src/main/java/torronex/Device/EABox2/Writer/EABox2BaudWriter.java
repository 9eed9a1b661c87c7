/*
 * Sends a new baud rate, taken from the device, to register 324 as a small code and checks the
 * device's acknowledgement through the retry cycle of EABox2BasicWriter.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2BaudWriter extends EABox2BasicWriter {

	public EABox2BaudWriter(EABox2Device device) {
		super(device, "EABox2SystemOffsetWriter_" + device.getName());
	}

	public ModbusRequest getSequence() {
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 324, 1);
		int b = 0;
		// Maps the listed rates to codes 0 through 6 in ascending order, so 38400 becomes 4. Any
		// rate not listed leaves b at 0, the same code as 9600.
		switch (device.getNewBaud()) {
			case 9600:
				b = 0;

				break;
			case 14400:
				b = 1;
				break;
			case 19200:
				b = 2;
				break;
			case 28800:
				b = 3;
				break;
			case 38400:
				b = 4;
				break;
			case 57600:
				b = 5;
				break;
			case 115200:
				b = 6;

		}
		para.setValue(0, b);
		return para;
	}

	/**
	 * received data
	 */
	public void deviceReceive(byte[] data) {
		// A reply of three bytes or fewer is logged as a checksum failure. Otherwise a device
		// error sets lastError and a valid CRC sets dataOK.
		if (data != null && data.length > 3) {
			received = true;

			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					lastError = para.getErrorCode();
					writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
				} else if (para.checkCRC()) {
					dataOK = true;
					// A good reply reports change code 1324 rather than the 99999 most writers
					// use. It also writes OK here, in addition to the OK that startWriting writes.
					device.dataChanged(this, 1324);
					write("OK");
				} else
					writeError(this, 0, "CheckSum failed\r\n");
			} catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}

		} else {
			writeError(this, 0, "CheckSum failed\r\n");
		}
		device.getPort().setTimeOutListener(null);
	}

}
