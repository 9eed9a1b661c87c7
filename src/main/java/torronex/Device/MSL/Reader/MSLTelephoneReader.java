/*
 * Requests the telephone entries of an MSL device and stores up to four strings on it through
 * initTelephone. deviceReceive checks the reply like the other readers, then readData splits the
 * payload at ';' separators found by find and decodes each piece with Toolbox's default charset.
 * Short replies and parse exceptions only set checkSumError, while CRC and device errors call
 * stopIt.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;
import torronex.Tools.Toolbox;

public class MSLTelephoneReader extends MSLBasicReader {
	boolean checkSumError = false;
	int currentPos = 0;
	MSLDevice device = null;
    public MSLTelephoneReader(MSLDevice device) {
        super(device, "MSLTelephoneReader_"+device.getName());
        this.device = device;
    }


    public byte[] getSequence() {
        char[] readSequence = new char[3];
        readSequence[0] = 'S';
        // BYTE Mode
        readSequence[2] = '1';
        MSLRequest request = new MSLRequest(readSequence);
        return request.getData();
    }

    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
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
                    received = true;
                    
                    device.initTelephone(readData(para));
                }
            } catch (Exception ex) {
            	writeError(this,0,"init failed");
                ex.printStackTrace();
                checkSumError = true;
            }
        }
    }

    /**
     * Returns four slots, and any slot without a matching segment stays null.
     */
    private String[] readData(MSLPara para) {
    	String[] list = new String[4];
        String s = null;
        int length = para.getDataLength() -4;
        int x = 0;
        int l = 0;
        int index = 0;
        if (length> 0){
        	byte [] data = para.getData();
	        byte[] d = new byte[16];
	        // Segments start at offset 7 and exclude the separator, and text after the last ';' is
	        // dropped. With a separator at 12, bytes 7..11 become entry 0 and the search resumes
	        // at 13; adjacent separators give an empty string. A fifth separator makes the store
	        // at index 4 throw, which deviceReceive reports as init failed.
	        int start = 7;
	        while ((x = find(start,data))> 0){
	        	l = (x-start) ;
	        	d = new byte[l];
	        	System.arraycopy(data,start,d,0,l);
	        	s= new String(d,0,l, Toolbox.getDefaultCharset());
	        	list[index] = s;
	        	start = x+1;
    			index++;
	        }
	        
        }
        return list;
    }
    /**
     * Returns the index of the first byte 59 (';') at or after start, or -1 when there is none.
     */
    public int find(int start,byte[] data){
    	int ret = -1;
        for (int i = start ; i<data.length;i++){
        	if (data[i] == 59){
        		ret = i;
        		break;
        	}
        }
        return ret;
    }
    
}
