/*
 * Sends the name of one analog channel, chosen by index, as its own Modbus request and records
 * whether the device acknowledged it. getSequence supplies the request to startWriting in
 * EABox2BasicWriter, and deviceReceive sets the flags its retry loop checks.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogNameWriter extends EABox2BasicWriter {
	/**
	 * Channel number, expected 0-7. It is not range-checked, so an index outside the name array
	 * makes getSequence throw, and startWriting catches that.
	 */
	int index = 0;

	public EABox2AnalogNameWriter(EABox2Device device, int index) {
		super(device, "EABox2AnalogNameWriter_" + device.getName());
		this.index = index;
	}

	public ModbusRequest getSequence() {
		AnalogValue analogInput = device.getAnalogValue();
		// Each name owns eight registers from 100, so index 3 writes registers 124-131, the slot
		// offset 24 covers in the full analog block write.
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 100 + 8 * index, 8);
		para.setValue(0, analogInput.getChannelName()[index], 8);
		return para;
	}

	/**
	 * received data
	 */
	public void deviceReceive(byte[] data) {
		// Same reply handling as the other writers: a device error sets lastError, and a valid CRC
		// sets dataOK and reports 99999.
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
			writeError(this, 0, "CheckSum failed");
		}
		device.getPort().setTimeOutListener(null);
	}

}
