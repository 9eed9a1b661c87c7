/*
 * Requests the load names with command ',' and, after a CRC check, wraps 128 bytes of the reply in
 * a LoadName that is stored on the device.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.LoadName;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

/**
 * liest die Lastnamen des OptoLog-Devices ein
 */
public class OptoLogLoadNameReader extends OptoLogBasicReader{

	public OptoLogLoadNameReader(OptoLogDevice device){
        super(device,"OptoLogLoadNameReader_"+device.getName());
    }
	
	public byte[] getSequence(){
		char[] readSequence = new char[]{'S',deviceAddress,','};
        OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
    }
	
	public void deviceReceive(byte[] data) {
	      	// Short non-null replies stop the reader without a message.
	      	if (data != null && data.length > 5){
	   	      try{
	   	    	  OptoLogPara para = new OptoLogPara(device,data);
	   	    	  if (para.checkCRC_FW()){
	   	    			byte[] d = new byte[128];
	   	    			// The block starts at offset 7, so the reply must hold at least 135 bytes;
	   	    			// a shorter one makes arraycopy throw, which the catch logs as init failed
	   	    			// before stopping the reader.
	   	    			System.arraycopy(data,7,d,0,128);
	   	    			LoadName loadName = new LoadName(device,d);
	   	    			device.setLoadName(loadName);
	   	    			received = true;
	    				write("OK\r\n");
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

}
