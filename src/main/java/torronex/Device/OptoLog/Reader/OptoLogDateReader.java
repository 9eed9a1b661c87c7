/*
 * Requests the device's date with command byte 0x01 and, when the reply passes the CRC check,
 * hands it to device.initTime and marks the read as received.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

/**
 * liest das Datum des OptoLog-Devices ein
 */
public class OptoLogDateReader extends OptoLogBasicReader{

	public OptoLogDateReader(OptoLogDevice device){
        super(device,"OptoLogReader_"+device.getName());
    }
	
	public byte[] getSequence(){
		char[] readSequence = new char[]{'S',deviceAddress,0x01};
        OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
	}
	
	public void deviceReceive(byte[] data) {
      	// A reply of 5 bytes or fewer stops the reader without a message, while a null reply is
      	// logged as a checksum failure; a failed CRC or a parse exception is also logged and stops
      	// it.
      	if (data != null && data.length > 5){
   	      try{
   	    	  OptoLogPara para = new OptoLogPara(device,data);
   	    	  if (para.checkCRC_FW()){
   	    			device.initTime(para);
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
