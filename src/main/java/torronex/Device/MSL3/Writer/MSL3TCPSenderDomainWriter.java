/*
 * Sends the device's TCP sender domain as a single 100-register write starting at
 * ADDRESS_TCP_SENDER_DOMAIN and reports the outcome. The request comes from getSequence using the
 * device's TCPData. deviceReceive then parses the write-multiple-registers reply and either
 * records a Modbus error code in lastError or, on a matching CRC, marks dataOK and signals
 * CHANGE_DATA_WRITE.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPSenderDomainWriter extends MSL3BasicWriter {

	public MSL3TCPSenderDomainWriter(MSL3Device device) {
		super(device, "MSL3TCPSenderDomainWriter_" + device.getName());
	}

	public ModbusRequest getSequence() {
		TCPData tcpData = device.getTCPData();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP_SENDER_DOMAIN,100);
		para.setValue(0,tcpData.getSenderDomain(),100);
		return para;
	}

	@Override
	public void deviceReceive(byte[] data) {
		// Any reply shorter than four bytes counts as a checksum failure, and an exception while
		// parsing is reported as an init failure.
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
			writeError(this, 0,"CheckSum failed");
		}
		device.getPort().setTimeOutListener(null);
	}
}
