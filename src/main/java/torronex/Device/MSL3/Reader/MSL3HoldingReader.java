/*
 * Reads the block of holding registers whose start and count the device reports, and turns each
 * three-register group of a valid reply into a HoldingData entry that replaces the device's
 * holding list before listeners get CHANGE_HOLDINGDATA.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.HoldingData;
import torronex.Device.MSL3.MSL3Device;

public class MSL3HoldingReader extends MSL3BasicReader {
	public MSL3HoldingReader(MSL3Device device){
		super(device, "MSL3HoldingReader_"+device.getName());
	}

	public ModbusRequest getSequence(){
		return new ModbusReadHoldingRegister(device, device.getHoldingAddress(), device.getHoldingCount());
	} 

    public void deviceReceive(byte[] data) {
		if(!active) return;
		// The timeout listener is cleared as soon as any reply arrives, before the reply is
		// checked.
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
					device.holdingList().clear();
					HoldingData d=null;
					// Each entry reads a time value at register offset i and a value at offset
					// i+2; with a count of 9, i runs 0, 3, 6 for three entries, and a count below
					// 3 leaves the cleared list empty.
					for(int i=0; i<=device.getHoldingCount()-3; i+=3){
						d= new HoldingData(i, para.getRegisterTime(i), para.getRegister(i+2));
						device.holdingList().add(d);
					}
					device.dataChanged(this, MSL3Device.CHANGE_HOLDINGDATA);
					dataOK =true;
				}else writeError(this, 0, "CheckSum failed");
			}catch(Exception ex){
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}else writeError(this, 0, "CheckSum failed");
		// Set on every path except the inactive early return, failures included.
		received=true;
	}
}
