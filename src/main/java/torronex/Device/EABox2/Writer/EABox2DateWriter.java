/*
 * Sends the device's time to the device as a two-register Modbus write and checks the
 * acknowledgement. The retrying is done by startWriting in EABox2BasicWriter.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.EABox2Device;

public class EABox2DateWriter extends EABox2BasicWriter {

	public EABox2DateWriter(EABox2Device device) {
		super(device, "EABox2DateWriter_" + device.getName());
	}

	public ModbusRequest getSequence() {
		// setTime fills registers 254 and 255 from offset 0 with the value device.getTime returns
		// on each attempt.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 254, 2);
		para.setTime(0, device.getTime());
		return para;
	}

	/**
	 * received data
	 */
	public void deviceReceive(byte[] data) {
		// Replies of three bytes or fewer are logged; otherwise a device error sets lastError and
		// a valid CRC sets dataOK and reports 99999.
		if (data != null && data.length > 3) {
			received = true;

			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if (para.isError()) {
					lastError = para.getErrorCode();
					writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
				} else if (para.checkCRC()) {
					dataOK = true;
					device.dataChanged(this, 99999);
				} else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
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
