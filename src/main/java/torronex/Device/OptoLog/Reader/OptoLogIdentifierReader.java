/*
 * Requests the identifier with command '!' and, after a CRC check, stores two strings from the
 * reply as identifier and serial number, then notifies the device with CHANGE_IDENTIFIER.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

/**
 * liest den Identifier des OptoLog-Devices ein
 */
public class OptoLogIdentifierReader extends OptoLogBasicReader{

	public OptoLogIdentifierReader(OptoLogDevice device){
        super(device,"OptoLogIdentifierReader_"+device.getName());
    }
	
	public byte[] getSequence(){
		char[] readSequence = new char[]{'S',deviceAddress,'!'};
        OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
    }
	
	public void deviceReceive(byte[] data) {
	      	// Short non-null replies stop the reader without a message; null replies and CRC or
	      	// parse failures are logged first.
	      	if (data != null && data.length > 5){
	   	      try{
	   	    	  OptoLogPara para = new OptoLogPara(device,data);
	   	    	  if (para.checkCRC_FW()){
	   	    			// Both strings are read by getStringAbs at the fixed arguments (7,31) and
	   	    			// (39,8), so the reply layout must match these positions.
	   	    			String id = para.getStringAbs(7,31);
	   	    			String nr = para.getStringAbs(39,8);
	   	    			device.setIdentifier(id);
	   	    			device.setSerialNr(nr);
	   	    			
	   	    			device.dataChanged(this,OptoLogDevice.CHANGE_IDENTIFIER);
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
