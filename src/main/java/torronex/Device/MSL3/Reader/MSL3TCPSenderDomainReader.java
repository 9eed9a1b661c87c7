/*
 * Reads 100 holding registers at the sender domain block and stores them as text in the device's
 * TCPData. Rejected replies are written out as errors, and dataOK is set only after a checked
 * reply has been stored and its change signalled.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPSenderDomainReader extends MSL3BasicReader{

	
	public MSL3TCPSenderDomainReader(MSL3Device device) {
		super(device, "MSL3TCPSenderDomainReader"  +device.getName());
	}
	

	@Override
	public ModbusRequest getSequence() {
		return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_TCP_SENDER_DOMAIN,100);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		device.getPort().setTimeOutListener(null);
    	if (data != null && data.length > 3){
			try {
				// The response is built before the echo test, so an exception from the constructor
				// goes to the catch block rather than any of the branches.
				ModbusResponseRegister para = new ModbusResponseRegister(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
				} else if(para.isError() ) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						TCPData tcpData = device.getTCPData();
	
						tcpData.setSenderDomain( para.getRegisterText(0,100));
				    	device.dataChanged(this,0x0a30);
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
