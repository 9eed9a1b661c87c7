/*
 * Requests the parameters of one load, chosen by the number given to the constructor, and stores
 * the 47-byte block from the reply as a LoadPara on the device.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.LoadPara;
import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

/**
 * liest die Parameter einer Last des OptoLog-Devices ein
 */
public class OptoLogLoadParaReader extends OptoLogBasicReader{
    char loadNr = 0;
 	
	public OptoLogLoadParaReader(OptoLogDevice device,int loadNr){
        super(device,"OptoLogLoadParaReader_"+device.getName());
        // The number is narrowed to a char and sent as the last request byte.
        this.loadNr = (char)loadNr;
    }
	
	public byte[] getSequence(){
		// Command '&' is followed by four zero bytes and then the load number.
		char[] readSequence = new char[]{'S',deviceAddress,'&',0,0,0,0,loadNr};
        OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
    }
	
	
  	
    public void deviceReceive(byte[] data) {
      	if (data != null && data.length > 5){
   	      try{
   	    	  OptoLogPara para = new OptoLogPara(device,data);
   	    	  if (para.checkCRC_FW()){
   	    			byte[] d = new byte[47];
   	    			// Offsets 7 to 53 are copied, so a reply shorter than 54 bytes throws here and
   	    			// the catch handles it as init failed.
   	    			System.arraycopy(data,7,d,0,47);
   	    			LoadPara loadPara = new LoadPara(device,d);
   	    			device.setLoadPara(loadPara);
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
