/*
 * Reads one input register at the average temperature address and passes its raw value to the
 * device's setTempAVG. It then signals the change and sets dataOK. This only happens when the
 * reply passes the echo, Modbus error and CRC checks; otherwise an error is written.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3TempAVGReader extends MSL3BasicReader{

	
	public MSL3TempAVGReader(MSL3Device device) {
		super(device, "MSL3TempAVGReader_"  +device.getName());
	}
	

	@Override
	public ModbusRequest getSequence() {
		// Unlike the TCP readers, this uses an input register read, not a holding register read.
		return new ModbusReadInputRegister(device,MSL3Device.ADDRESS_TEMPAVG_VALUE,1);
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
		
						// The register value is stored as read, with no scaling here.
						device.setTempAVG(para.getRegister(0));
						
				    	device.dataChanged(this,0x03ed);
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
