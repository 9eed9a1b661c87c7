/*
 * Reads the single holding register at ADDRESS_MBUS_AUTO_0, maps it to the device's auto-correct
 * flag and notifies listeners with CHANGE_MBUS_AUTO_0.
 */
package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3MBusAutoReader extends MSL3BasicReader{
	public MSL3MBusAutoReader(MSL3Device device){
		super(device, "MSL3MBusAutoReader_"+device.getName());
	}
	
	public ModbusRequest getSequence(){
		return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_MBUS_AUTO_0, 1);
	}

    public void deviceReceive(byte[] data) {
		if(!active) return;
		// Cleared first, so the timeout listener is removed for every reply, valid or not.
		device.getPort().setTimeOutListener(null);
		if(data!=null && data.length>3){
			try{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				if(isEcho(data)){
					writeError(this, 0, "Error echo!");
				}else if(para.isError()){
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}else if(para.checkCRC()){
					// Only the exact value 1 turns auto-correct on; 0 or any other value, for
					// example 2, turns it off.
					device.setAutoCorrect(para.getRegister(0)==1);
					// Logs the raw register value, which the boolean above cannot show when it is
					// neither 0 nor 1.
					Debug.p("ReadMBusAuto0:"+para.getRegister(0));
					device.dataChanged(this, MSL3Device.CHANGE_MBUS_AUTO_0);
					dataOK =true;
				}else writeError(this, 0, "CheckSum failed");
			}catch(Exception ex){
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}else writeError(this, 0, "CheckSum failed");
		received=true;
	}
}
