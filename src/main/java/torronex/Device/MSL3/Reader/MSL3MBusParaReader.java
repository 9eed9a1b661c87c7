/*
 * Reads 4 holding registers at ADDRESS_MBUS and stores the first three as the device's last M-Bus
 * baud, parity and address, the same register order that MSL3MBusReader writes, then notifies
 * listeners with CHANGE_MBUS_PARA.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3MBusParaReader extends MSL3BasicReader{
	public MSL3MBusParaReader(MSL3Device device){
		super(device, "MSL3MBusParaReader_"+device.getName());
	}

	public ModbusRequest getSequence(){
		return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_MBUS, 4);
	}

    public void deviceReceive(byte[] data) {
		if(!active) return;
		device.getPort().setTimeOutListener(null);
		if(data!=null && data.length>3){
			try{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);
				// The echo is tested before the Modbus error flag and the CRC, so an echoed
				// request is never stored as parameters.
				if(isEcho(data)){
					writeError(this, 0, "Error echo!");
				}else if(para.isError()){
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}else if(para.checkCRC()){
					device.setLastMBusBaud(para.getRegister(0));
					device.setLastMBusParity(para.getRegister(1));
					device.setLastMBusAddress(para.getRegister(2));
					device.dataChanged(this, MSL3Device.CHANGE_MBUS_PARA);
					dataOK =true;
				}else writeError(this, 0, "CheckSum failed");
			}catch(Exception ex){
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}else writeError(this, 0, "CheckSum failed");
		// Set on every path after the active check, so a failure also counts as a handled reply.
		received=true;
	}
}
