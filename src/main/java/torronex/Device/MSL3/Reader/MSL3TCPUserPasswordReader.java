/*
 * Reads 100 holding registers at the user and password block and splits the bytes into a user name
 * and a password for the device's TCPData. Both start as empty strings. They are filled only where
 * the expected 0 and 255 marker bytes are found, and then the change is signalled and dataOK set.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;
import torronex.Tools.Toolbox;

public class MSL3TCPUserPasswordReader extends MSL3BasicReader{

	
	public MSL3TCPUserPasswordReader(MSL3Device device) {
		super(device, "MSL3TCPUserPasswordReader"  +device.getName());
	}
	

	@Override
	public ModbusRequest getSequence() {
		return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_TCP_USER_PASSWORD,100);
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
	
						// user starts at byte 1 and ends at the first 0 byte, password ends at the first 255 byte
						byte[] b = para.getRegisterBytes(0,100);
						// Both indexes stay -1 until a marker is found. Byte 0 is never tested for
						// the 0 marker, and only the first of each marker counts.
						int index1 = -1;
						int index2 = -1;
						int i = 0; 
						for (byte d:b) {
							if (i>0 && index1==-1 && d==0) {
								index1 = i;
							} else if (BitTool.uInt(d)==255 && index2==-1) {
								index2 = i;
							}
							i++;
						}
						String user="";
						String password="";
						// With no 0 byte after byte 0, user and password both stay empty.
						if (index1>0) {
							byte[] u = new byte[index1-1];
							System.arraycopy(b, 1, u,0, u.length);
							user = new String(u,Toolbox.getDefaultCharset());
						}
						// Example: bytes [x,'a','b',0,'p','w',255] give index1 = 3 and index2 = 6,
						// so the user is 2 bytes from 1, "ab", and the password is 6-3-1 = 2 bytes
						// from 4, "pw". If a 255 comes before the 0, the length is negative and
						// the exception goes to the catch block as init failed.
						if (index1>0 && index2>0) {
							byte[] p = new byte[index2-index1-1];
							System.arraycopy(b, index1+1,p, 0, p.length);
							password = new String(p,Toolbox.getDefaultCharset());
						}
						
						tcpData.setUser(user);
						tcpData.setPassword(password);
						
				    	device.dataChanged(this,0x0af8);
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
