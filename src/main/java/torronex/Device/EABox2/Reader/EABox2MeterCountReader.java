/*
 * Reads 16 holding registers at address 260 as eight 32-bit meter counters, stores them in the
 * device's meter-count object and notifies with code 260.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2MeterCountReader extends EABox2BasicReader{

	
	
	
	public EABox2MeterCountReader(EABox2Device device ) {
		super(device,"EABox2MeterCountReader_"+device.getName());
	}

	@Override
	public ModbusRequest getSequence(){
		ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device, 260, 16);
		return request;
	}
	
	@Override
	public void deviceReceive(byte[] data){
		device.getPort().setTimeOutListener(null);
		// Replies of three bytes or less are rejected before any parsing. An error code from the
		// device is kept in lastError.
		if( data == null || data.length <= 3){
			writeError(this,0, "CheckSum failed\r\n");
		}else{
			try{
				ModbusResponseRegister response = new ModbusResponseRegister(device, data);
				if( isEcho(data)){
					writeError(this,0, "Error echo!\r\n");
				
				} else if( response.isError()){
					lastError = response.getErrorCode();
					writeError(this,0, "Error: " + response.getErrorCode() + "\r\n");
				
				} else	if (response.checkCRC()) {
					// Counter i is built from the register pair starting at i*2; for example,
					// counter 3 comes from registers 6 and 7.
					for (int i = 0; i < 8; i++) {
						device.getMeterCount().setValue(i, response.getRegisterULong(i * 2));
					}
					device.dataChanged( this, 260);
					dataOK = true;
				}else{
					writeError(this,0, "CheckSum failed\r\n");
				}
			}catch( Exception ex){
				writeError(this,0, "init failed\r\n");	
				ex.printStackTrace();
			}
		}
		received = true;
	}
	
	

}
