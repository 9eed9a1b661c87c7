/*
 * Fetches the fourth receiver address into the device's TCPData. This block is shorter than the
 * other receiver addresses, at 92 holding registers. After the usual size, echo, error and CRC
 * checks, it stores the text, signals the change and sets dataOK.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.TCPData;

public class MSL3TCPEmpfaengerAddress4Reader extends MSL3BasicReader{

	
	public MSL3TCPEmpfaengerAddress4Reader(MSL3Device device) {
		super(device, "MSL3TCPEmpfaengerAddress4Reader"  +device.getName());
	}
	

	@Override
	public ModbusRequest getSequence() {
		// Uses 92 registers, not the 100 of the other receiver address readers.
		return new ModbusReadHoldingRegister(device,MSL3Device.ADDRESS_TCP_EMPFAENGER_ADDRESS4,92);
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
	
						// The length here must stay at the 92 requested in getSequence.
						tcpData.setEmpfaengerAddress4( para.getRegisterText(0,92));
				    	device.dataChanged(this,0x0c88);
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
