/*
 * Reads 100 holding registers at address 555, decodes them as text and stores it as the device's
 * message text, then notifies with code 555. Unlike the other readers here, an echoed request also
 * stops this reader via stopIt.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2MessageTextReader extends EABox2BasicReader{

	
	
	
	public EABox2MessageTextReader(EABox2Device device ) {
		super(device,"EABox2MessageTextReader_"+device.getName());
	}

	@Override
	public ModbusRequest getSequence(){
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, 555, 100);
		return request;
	}
	
	@Override
	public void deviceReceive(byte[] data){
		// Replies of three bytes or less are rejected before any parsing.
		if( data == null || data.length <= 3){
			writeError(this,0, "CheckSum failed\r\n");
		}else{
			try{
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				if( isEcho(data)){
					writeError(this,0, "Error echo!\r\n");
					stopIt();
				} else 	if( response.isError()){
					lastError = response.getErrorCode();
					writeError(this,0, "Error: " + response.getErrorCode() + "\r\n");
				
				} else	if (response.checkCRC()) {
					String text = response.getRegisterText(0, 100);
					device.setMessageText(text);
					device.dataChanged( this, 555);
					dataOK = true;
					// The timeout listener is cleared on success and again at the end for every
					// reply, so other outcomes still release it.
					device.getPort().setTimeOutListener(null);
				}else{
					writeError(this,0, "CheckSum failed\r\n");
				}
			}catch( Exception ex){
				writeError(this,0, "init failed\r\n");	
				ex.printStackTrace();
			}
		}
		received = true;
		device.getPort().setTimeOutListener(null);
	}
	
	

}
