/*
 * Writes the value 1 into the single register at ADDRESS_TESTTCP and evaluates the device's
 * answer. getSequence builds that one-register request. deviceReceive stores a Modbus error code
 * in lastError, or on a good CRC sets dataOK, notifies the device with CHANGE_DATA_WRITE and
 * prints OK.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3TCPTestWriter extends MSL3BasicWriter {

	public MSL3TCPTestWriter(MSL3Device device) {
		super(device, "MSL3TCPTestWriter_" + device.getName());
	}

	public ModbusRequest getSequence() {
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TESTTCP,1);
		para.setValue(0,1);
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (data != null && data.length > 3) {
			received = true;
			try {
				ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
				if(para.isError()) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				}
				else if (para.checkCRC()) {
					dataOK = true;
					device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
					write("OK\r\n");
				}
				else {
					writeError(this, 0,"CheckSum failed\r\n");
				}
			}catch (Exception ex) {
				writeError(this, 0,"init failed\r\n");
				ex.printStackTrace();
			}
		}
		else {
			writeError(this, 0,"CheckSum failed\r\n");
		}
		// Runs for every outcome, including replies of three bytes or fewer, so no timeout
		// listener stays set on the port once a reply has been handled.
		device.getPort().setTimeOutListener(null);
	}
}
