/*
 * Reads 4 holding registers at ADDRESS_LASTCHANGE and, from a reply whose CRC passes, stores the
 * time value at offset 0 as the last call and the one at offset 2 as the last event, then notifies
 * listeners with CHANGE_LASTCHANGE.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3LastTimeReader extends MSL3BasicReader {
	public MSL3LastTimeReader(MSL3Device device){
		super(device, "MSL3LastTimeReader_"+device.getName());
	}
	
	public ModbusRequest getSequence(){
		return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_LASTCHANGE, 4);
	}

    public void deviceReceive(byte[] data) {
		if(!active) return;
		device.getPort().setTimeOutListener(null);
		// A null reply, or one of 3 bytes or fewer, is reported as a checksum failure without
		// being parsed.
		if(data!=null && data.length>3){
			try{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if(isEcho(data)){
					writeError(this, 0, "Error echo!");
				}else if(para.isError()){
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}else if(para.checkCRC()){
					device.setLastCall(para.getRegisterTime(0));
					device.setLastEvent(para.getRegisterTime(2));
					device.dataChanged(this, MSL3Device.CHANGE_LASTCHANGE);
					dataOK =true;
				}else writeError(this, 0, "CheckSum failed");
			}catch(Exception ex){
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}else writeError(this, 0, "CheckSum failed");
		// The reply counts as handled even when it failed.
		received=true;
	}
}
