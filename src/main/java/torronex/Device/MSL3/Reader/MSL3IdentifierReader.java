/*
 * Reads 15 holding registers at ADDRESS_IDENTIFIER, decodes them as text through getRegisterText,
 * stores the text as the device identifier and notifies listeners with CHANGE_IDENTIFIER.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3IdentifierReader extends MSL3BasicReader {
	public MSL3IdentifierReader(MSL3Device device){
		super(device, "MSL3IdentifierReader_"+device.getName());
	}
	
	public ModbusRequest getSequence(){
		return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_IDENTIFIER, 15);
	}

	public void deviceReceive(byte[] data) {
		if(!active) return;
		if(data!=null && data.length>3){
			try{
				ModbusResponseRegister para = new ModbusResponseRegister(device, data);

				// The checks run in a fixed order: an echoed request first, then a Modbus
				// exception reply, and only then the CRC, so text is decoded only from a reply
				// whose CRC passed.
				if(isEcho(data)){
					writeError(this, 0, "Error echo!");
					stopIt();
				}else if(para.isError()){
					lastError = para.getErrorCode();
					writeErrorModbus(this, para.getErrorCode());
				}else if(para.checkCRC()){
					String id=para.getRegisterText(0, 15);
					device.setIdentifier(id);
					device.dataChanged(this, MSL3Device.CHANGE_IDENTIFIER);
					dataOK =true;
					device.getPort().setTimeOutListener(null);
				}else writeError(this, 0, "CheckSum failed");				
			}catch(Exception ex){
				writeError(this, 0, "init failed");
				ex.printStackTrace();
			}
		}else writeError(this, 0, "CheckSum failed");
		received=true;
		// The timeout listener is cleared here on every path past the active check, not only after
		// a successful decode.
		device.getPort().setTimeOutListener(null);
	}
}
