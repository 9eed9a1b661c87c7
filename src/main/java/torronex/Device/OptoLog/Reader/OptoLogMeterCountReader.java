/*
 * Requests the eight meter counts with command byte 0x12, decodes them with readMeterCount and
 * stores them on the device before notifying it with CHANGE_METERCOUNT.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

/**
 * liest die Zaehlerstaende des OptoLog-Devices ein
 */
public class OptoLogMeterCountReader extends OptoLogBasicReader{
	
	public OptoLogMeterCountReader(OptoLogDevice device){
        super(device,"OptoLogMeterCountReader_"+device.getName());
    }
	
	public byte[] getSequence(){
        char[] readSequence = new char[]{'S',deviceAddress,0x12};
        OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
    }
	
	public void deviceReceive(byte[] data) {
		// Short non-null replies stop the reader without a message; null replies and CRC or parse
		// failures are logged first.
		if (data != null && data.length > 5){
			try{
		    	OptoLogPara para = new OptoLogPara(device,data);
		    	if (para.checkCRC_FW()){
		    			device.setMeterCount(readMeterCount(para));
		   				received = true;
						write("OK\r\n");
		  				device.dataChanged(this,OptoLogDevice.CHANGE_METERCOUNT);
		   		}else{
		   			writeError(this,0,"CheckSum failed");
		   			stopIt();
		   		}
		   }catch(Exception ex){
		   		writeError(this,0,"init failed");
		   		ex.printStackTrace();
		   		stopIt();
		   }
		}else if (data != null){
		   	stopIt();
		}else{
			writeError(this,0,"CheckSum failed");
		   	stopIt();
		}
	}

    public int[] readMeterCount(OptoLogPara para){
    	int[] meterCount = new int[8];
    	for (int i=0; i<8; i++){
    		// Each count is read by getIntHiLo at a 4-byte step from offset 7, so counts 0 to 7
    		// start at 7, 11, up to 35, and the last one ends at byte 38.
    		meterCount[i] = para.getIntHiLo(7+i*4);
    	}
    	return meterCount;
    }

}
