/*
 * Requests the SMS records from an MSL device and splits a valid reply into SMSDataMSL entries,
 * which it hands to device.initSMSDataMSL. getSequence builds the request. deviceReceive checks
 * the reply and calls readSMSData, which walks the payload with find and cuts one record per
 * separator.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.SMSDataMSL;

import java.util.ArrayList;

public class MSLSMSReader extends MSLBasicReader {
	boolean checkSumError = false;
	static int SMS_COUNT = 16;
	int currentPos = 0;
	MSLDevice device = null;
    public MSLSMSReader(MSLDevice device) {
        super(device, "MSLSMSReader_"+device.getName());
        this.device = device;
    }


    public byte[] getSequence() {
        char[] readSequence = new char[3];
        readSequence[0] = 'S';
        // BYTE Mode --> ALTSMS
        readSequence[2] = '0';
        MSLRequest request = new MSLRequest(readSequence);
        return request.getData();
    }

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        // Replies of five bytes or fewer count as empty. This path and the exception path only set
        // checkSumError, while CRC and device errors call stopIt.
        if (data == null || data.length <= 5) {
            writeError(this,0,"no data received"); 
            checkSumError = true;
        }
        else {
            try {
                MSLPara para = new MSLPara(data, device);
                if (!para.checkCRC_FW()) {
                	writeError(this,0,"CheckSum failed");
                    stopIt();
                }
                else if (para.isError()) {
                	writeError(this,0,para.getErrorText());
                    stopIt();
                }
                else {
                    // received is set before the list reaches the device, so an exception while
                    // storing it still leaves received true.
                    received = true;
                    
                    device.initSMSDataMSL(readSMSData(para));
                }
            } catch (Exception ex) {
            	writeError(this,0,"init failed");
                ex.printStackTrace();
                checkSumError = true;
            }
        }
    }

    private ArrayList<SMSDataMSL> readSMSData(MSLPara para) {
    	ArrayList<SMSDataMSL> list = new ArrayList<SMSDataMSL>();
        SMSDataMSL s = null;
        // Parsing runs only when the reported data length exceeds 4, and records start at offset
        // 7.
        int length = para.getDataLength() -4;
        int x = 0;
        int l = 0;
        int index = 0;
        if (length> 0){
        	byte [] data = para.getData();
	        byte[] d = new byte[15];
	        int start = 7;
	        while ((x = find(start,data))> 0){
	        	// Each record runs from start through the separator plus four bytes, capped at the
	        	// array end. For example, with start 7, a separator at 20 and 100 bytes, l =
	        	// min(18, 93) = 18, covering bytes 7..24, and the next search starts at 25.
	        	l = Math.min((x-start) +5, data.length - start);
	        	d = new byte[l];
	        	System.arraycopy(data,start,d,0,l);
	        	s = new SMSDataMSL(index++,d);
	        	list.add(s);
	        	start = x+5;
	        }
	        
        }
        return list;
    }
    /**
     * Returns the first ';' (byte 59) from start up to length-3. With no separator but start
     * before length-2, it returns the last index so the remainder becomes one record; otherwise it
     * returns -1, which ends the loop.
     */
    public int find(int start,byte[] data){
    	int ret = -1;

        for (int i = start ; i<data.length-2;i++){
        	if (data[i] == 59){
	        		ret = i;
	        		break;
        	}
        }
        // no separator left: take the rest of the data
        if ((ret == -1) &&
        		start < data.length-2){
    		ret = data.length-1;
        }
        
        return ret;
    }
    
}
