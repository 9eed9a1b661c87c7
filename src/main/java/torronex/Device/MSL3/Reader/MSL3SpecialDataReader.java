/*
 * Sends a special Modbus request built with the value 17 and, from a reply that passes the size,
 * echo, Modbus error and CRC checks, fills the device's slave data with an ID, a state, a device
 * type text and a version text. It then reports the change and sets dataOK. Any rejected reply is
 * written out as an error instead.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseSpecial;
import torronex.Device.Common.Modbus.ModbusSpecialRequest;
import torronex.Device.MSL3.MSL3Device;

public class MSL3SpecialDataReader extends MSL3BasicReader{

	public MSL3SpecialDataReader(MSL3Device device) {
		super(device, "MSL3SpecialDataReader_"  +device.getName());
	}

	@Override
	public ModbusRequest getSequence() {
		return new ModbusSpecialRequest(device,17);
	}

	@Override
	public void deviceReceive(byte[] data) {
		if (!active) return;
		device.getPort().setTimeOutListener(null);
    	if (data != null && data.length > 3){
			try {
				ModbusResponseSpecial para = new ModbusResponseSpecial(device,data);
				if (isEcho(data)) {
					writeError(this,0,"Error echo!");
				} else if(para.isError() ) {
					lastError = para.getErrorCode();
					writeErrorModbus(this,para.getErrorCode());
				} else {
					if (para.checkCRC()) {
						
				    	// Fields sit at fixed offsets: a byte at 0, a short at 2, then two texts
				    	// back to back, where the 20-long text from index 4 ends at 24, the start
				    	// of the 21-long one.
				    	device.getSlaveData().setSlaveID(para.getByteFromIndex(0));
				    	
				    	device.getSlaveData().setState(para.getShortFromIndex(2));
	
				    	device.getSlaveData().setDeviceType(para.getTextFromIndex(4,20));
	
				    	device.getSlaveData().setVersion(para.getTextFromIndex(24,21));

				    	
				    	
				    	device.dataChanged(this,MSL3Device.CHANGE_SPECIAL_DATA);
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
		// received is set after the reply has been handled, whether it was good or bad.
		received = true;

	}

}
