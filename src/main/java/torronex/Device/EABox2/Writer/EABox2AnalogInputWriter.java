/*
 * Sends the name, type and unit of all eight analog channels to the device in one Modbus
 * write-multiple-registers request, then checks the device's reply. startWriting in
 * EABox2BasicWriter calls getSequence on every send attempt. deviceReceive judges the answer and
 * sets the dataOK or lastError flags that end that retry loop.
 */
package torronex.Device.EABox2.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogInputWriter extends EABox2BasicWriter {

	public EABox2AnalogInputWriter(EABox2Device device) {
		super(device, "EABox2AnalogInputWriter_" + device.getName());
	}

	/**
	 * Builds one 96-register block from register 100 and reads each value from the device's
	 * AnalogValue on every call, so edits made between retries are sent. Each name gets an
	 * 8-register slot at offsets 0-63, each type one register at 64-71, and each unit a 3-register
	 * slot at 72-95. For example, channel 5's name lands at register 140 and its type at 169. Each
	 * array needs at least eight entries, or the indexing throws into startWriting's catch.
	 */
	public ModbusRequest getSequence() {

		AnalogValue analogInput = device.getAnalogValue();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 100, 96);
		para.setValue(0, analogInput.getChannelName()[0], 8);
		para.setValue(8, analogInput.getChannelName()[1], 8);
		para.setValue(16, analogInput.getChannelName()[2], 8);
		para.setValue(24, analogInput.getChannelName()[3], 8);
		para.setValue(32, analogInput.getChannelName()[4], 8);
		para.setValue(40, analogInput.getChannelName()[5], 8);
		para.setValue(48, analogInput.getChannelName()[6], 8);
		para.setValue(56, analogInput.getChannelName()[7], 8);
		para.setValue(64, analogInput.getType()[0]);
		para.setValue(65, analogInput.getType()[1]);
		para.setValue(66, analogInput.getType()[2]);
		para.setValue(67, analogInput.getType()[3]);
		para.setValue(68, analogInput.getType()[4]);
		para.setValue(69, analogInput.getType()[5]);
		para.setValue(70, analogInput.getType()[6]);
		para.setValue(71, analogInput.getType()[7]);
		para.setValue(72, analogInput.getUnit()[0], 3);
		para.setValue(75, analogInput.getUnit()[1], 3);
		para.setValue(78, analogInput.getUnit()[2], 3);
		para.setValue(81, analogInput.getUnit()[3], 3);
		para.setValue(84, analogInput.getUnit()[4], 3);
		para.setValue(87, analogInput.getUnit()[5], 3);
		para.setValue(90, analogInput.getUnit()[6], 3);
		para.setValue(93, analogInput.getUnit()[7], 3);
		return para;
	}

	/**
	 * received data
	 */
	public void deviceReceive(byte[] data) {
		// A null reply, or one of three bytes or fewer, is logged as a checksum failure and
		// received stays unset. A longer reply is parsed. A device error code goes to lastError,
		// which stops the resend loop in startWriting. A valid CRC sets dataOK and reports change
		// code 99999.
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
		// Reached on every path, including a parse exception, so no timeout listener stays on the
		// port once a reply has been handled.
		device.getPort().setTimeOutListener(null);
	}

}
