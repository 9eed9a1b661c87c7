/*
 * Reads 8 holding registers at the device's TCP block and unpacks them into the network settings
 * in its TCPData. Those settings are an IP address, host bits, a gateway address, a TCP port and a
 * DNS address. The fields are stored only if the reply passes the echo, Modbus error and CRC
 * checks, and then the change is signalled.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPReader extends MSL3BasicReader{

	
	public MSL3TCPReader(MSL3Device device) {
		super(device, "MSL3TCPReader_"  +device.getName());
	}
	

	@Override
	public ModbusRequest getSequence() {
		return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_TCP,8);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		device.getPort().setTimeOutListener(null);
    	if (data != null && data.length > 3){
			try {
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
				} else if(para.isError() ) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						TCPData tcpData = device.getTCPData();
	
				    	// Each address spans two registers, high byte first: register 0 = 0xC0A8
				    	// and register 1 = 0x0001 give 192, 168, 0, 1.
				    	tcpData.setIPAddress(para.getRegisterOnlyHighByte(0),para.getRegisterOnlyLowByte(0),
				    			para.getRegisterOnlyHighByte(1), para.getRegisterOnlyLowByte(1));
	
						// Registers 2 and 5 are passed whole rather than split into bytes;
						// together with the three address pairs this uses each of the 8 registers
						// once.
						tcpData.setHostBits(para.getRegister(2));
	
				    	tcpData.setGatewayIPAddress(para.getRegisterOnlyHighByte(3),para.getRegisterOnlyLowByte(3),
				    			para.getRegisterOnlyHighByte(4), para.getRegisterOnlyLowByte(4));
				    	tcpData.setTCPPort(para.getRegister(5));
	
				    	tcpData.setDNSIPAddress(para.getRegisterOnlyHighByte(6),para.getRegisterOnlyLowByte(6),
				    			para.getRegisterOnlyHighByte(7), para.getRegisterOnlyLowByte(7));
				    	
				    	
				    	device.dataChanged(this,0x09c4);
				    	dataOK = true;
					} else {
						writeError(this,0,"CheckSum failed");
					}

				}

			} catch (Exception ex) {
				writeError(this,0,"init failed");
				ex.printStackTrace();
			}
    	} else {
			writeError(this,0,"CheckSum failed");
		}
		received = true;

	}

}
