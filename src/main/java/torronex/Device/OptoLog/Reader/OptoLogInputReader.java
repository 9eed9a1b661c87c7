/*
 * Requests the eight input flags with command byte 0x15, decodes them from one reply byte and
 * stores them on the device before notifying it with CHANGE_FLAG_INPUT.
 */
package torronex.Device.OptoLog.Reader;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Device.OptoLog.OptoLogPara;
import torronex.Device.OptoLog.OptoLogRequest;

/**
 * liest die Eingaenge des OptoLog-Devices ein
 */
public class OptoLogInputReader extends OptoLogBasicReader{
	
	public OptoLogInputReader(OptoLogDevice device){
        super(device,"OptoLogInputReader_"+device.getName());
    }
	
	public byte[] getSequence(){
        char[] readSequence = new char[]{'S',deviceAddress,0x15};
        OptoLogRequest para = new OptoLogRequest(readSequence);
        return para.getData();
    }
	
	public void deviceReceive(byte[] data) {
		// Removing the timeout listener first means a port timeout arriving after a reply no
		// longer triggers onPortTimeOut for this reader.
		device.getPort().setTimeOutListener(null);
		if (data != null && data.length > 5){
			try{
		    	OptoLogPara para = new OptoLogPara(device,data);
		    	if (para.checkCRC_FW()){
		    		device.setInputFlags(readFlags(para));
		   			received = true;
		  			write("OK\r\n");
		  			device.dataChanged(this,OptoLogDevice.CHANGE_FLAG_INPUT);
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
	
	public boolean[] readFlags(OptoLogPara para){
		boolean[] flags = new boolean[8];
		byte b = para.getByte(7);
		for (int i=0; i<8; i++){
			// Bit i of byte 7 maps to flags[i], so 0x05 sets flags 0 and 2; bit 7 also works for a
			// negative byte because the mask keeps only that bit.
			if ((b&(1<<i))>0) flags[i] = true;
			else flags[i] = false;
		}
		return flags;
	}
	 
}
