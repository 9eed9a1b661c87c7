/*
 * Reads 100 holding registers at the device's e-mail server address and stores them as text in its
 * TCPData. A reply must pass the echo, Modbus error and CRC checks before the text is stored, the
 * change is signalled and dataOK is set; any rejected reply is written out as an error.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPEMailServerAddressReader extends MSL3BasicReader{

	
	public MSL3TCPEMailServerAddressReader(MSL3Device device) {
		super(device, "MSL3TCPEMailServerAddressReader_"  +device.getName());
	}
	

	@Override
	public ModbusRequest getSequence() {
		// Keep the count of 100 equal to the text length read in deviceReceive, since the two are
		// set separately.
		return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_TCP_EMAIL_SERVER_ADDRESS,100);
	}

	@Override
	public void deviceReceive(byte[] data) {
		// An inactive reader returns at once, before the timeout listener or received are touched.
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
	
						tcpData.setEMailServerAddress( para.getRegisterText(0,100));
				    	device.dataChanged(this,0x09cc);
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
