/*
 * Reads the state of the eight analog channels from 4 holding registers and stores it in the
 * device's AnalogValue. Each register carries two channel states, one per byte. The request and
 * the reply checks follow the shared AD08BasicReader pattern, and a successful decode fires
 * CHANGE_ANALOGSTATE.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08AnalogStateReader extends AD08BasicReader {

	public AD08AnalogStateReader(AD08Device device) {
		super(device, "AD08AnalogStateReader_" + device.getName());
	}

	public ModbusRequest getSequence() {
		// Four registers are enough for eight channels because each register holds two states.
		ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_ANALOGSTATE, 4);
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
					// A nonzero error code stops further retries in startReading.
					lastError = para.getErrorCode();
					writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
				}
				else
				if (para.checkCRC()) {
					// The high byte of register k is channel 2k and the low byte is channel 2k+1.
					// For example, register 1 gives channel 2 from its high byte and channel 3
					// from its low byte.
					device.getAnalogValue().setState(0, para.getRegisterOnlyHighByte(0));
					device.getAnalogValue().setState(1, para.getRegisterOnlyLowByte(0));
					device.getAnalogValue().setState(2, para.getRegisterOnlyHighByte(1));
					device.getAnalogValue().setState(3, para.getRegisterOnlyLowByte(1));
					device.getAnalogValue().setState(4, para.getRegisterOnlyHighByte(2));
					device.getAnalogValue().setState(5, para.getRegisterOnlyLowByte(2));
					device.getAnalogValue().setState(6, para.getRegisterOnlyHighByte(3));
					device.getAnalogValue().setState(7, para.getRegisterOnlyLowByte(3));

					// The event fires after all eight states are set, so listeners see a complete
					// set.
					device.dataChanged(this, AD08Device.CHANGE_ANALOGSTATE);
					dataOK = true;
				}
				else {
					writeError(this, 0, "CheckSum failed\r\n");
				}
			}
			catch (Exception ex) {
				writeError(this, 0, "init failed\r\n");
				ex.printStackTrace();
			}
		}
		else {
			writeError(this, 0, "CheckSum failed\r\n");
		}

		// received is set whether decoding succeeded or not.
		received = true;
	}

}
