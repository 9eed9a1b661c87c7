/*
 * Requests the last-period data with command byte 0x04 and passes a reply that clears the CRC
 * check to device.initLastPeriod before marking the read received.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;
import torronex.Tools.TimeOutListener;

/**
 * Liest Daten des letzten Abrechnungszeitraums des OptoLog-Devices ein
 */
public class OptoLogLastPeriodReader extends OptoLogBasicReader implements TimeOutListener{

	public OptoLogLastPeriodReader(OptoLogDevice device){
        super(device,"OptoLogLastPeriodReader_"+device.getName());
    }
	
	public byte[] getSequence(){
    	char[] readSequence = new char[]{'S',deviceAddress,0x04};
        OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
	}

    public void deviceReceive(byte[] data) {
      	// A reply of 5 bytes or fewer stops the reader silently; a null reply, a failed CRC or a
      	// parse exception is logged and also stops it.
      	if (data != null && data.length > 5){
   	      try{
   	    	  OptoLogPara para = new OptoLogPara(device,data);   	    	  
   	    	  if (para.checkCRC_FW()){            
   	    		  	device.initLastPeriod(para);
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
