/*
 * Writes the device's IP settings from TCPData into an 8-register block at ADDRESS_TCP with one
 * write-multiple-registers request. deviceReceive checks the reply: a Modbus error code goes into
 * lastError, while a good CRC sets dataOK, notifies CHANGE_DATA_WRITE and prints OK.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPWriter extends MSL3BasicWriter {

	public MSL3TCPWriter(MSL3Device device) {
		super(device, "MSL3TCPWriter_" + device.getName());
	}

	public ModbusRequest getSequence() {
		TCPData tcpData = device.getTCPData();
		ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_TCP,8);
		// The gaps between offsets 0, 2, 3, 5 and 6 leave two registers for the IP address, one
		// for host bits, two for the gateway, one for the TCP port and the last two for the DNS
		// address, filling all 8.
		para.setValue(0,tcpData.getIPAddressBytes());
		para.setValue(2,tcpData.getHostBits());
		para.setValue(3,tcpData.getGatewayIPAddressBytes());
		para.setValue(5,tcpData.getTCPPort());
		para.setValue(6,tcpData.getDNSIPAddressBytes());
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
			writeError(this, 0,"CheckSum failed");
		}
		device.getPort().setTimeOutListener(null);
	}
}
