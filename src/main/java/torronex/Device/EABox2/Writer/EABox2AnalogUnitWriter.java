/*
 * Sends the unit text of one analog channel, chosen by index, as a small Modbus write and checks
 * the reply. startWriting in EABox2BasicWriter resends it until deviceReceive sets dataOK or
 * lastError.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogUnitWriter extends EABox2BasicWriter {
	/**
	 * Channel number, expected 0-7; an out-of-range index makes getSequence throw.
	 */
	int index = 0;

	public EABox2AnalogUnitWriter(EABox2Device device, int index) {
		super(device, "EABox2AnalogUnitWriter_" + device.getName());
		this.index = index;
	}

	public ModbusRequest getSequence() {
		AnalogValue analogInput = device.getAnalogValue();
		// Units are addressed two registers apart from 172, so index 3 starts at register 178 and
		// the request covers 178-179.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 172 + 2 * index, 2);
		para.setValue(0, analogInput.getUnit()[index], 2);
		return para;
	}

	/**
	 * received data
	 */
	public void deviceReceive(byte[] data) {
		// Replies of three bytes or fewer are logged as checksum failures. Longer ones are parsed,
		// with a device error stored in lastError and a valid CRC setting dataOK.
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
