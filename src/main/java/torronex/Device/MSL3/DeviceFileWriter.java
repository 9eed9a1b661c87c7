/*
 * Sends the device's file data and checks that the device echoes the same bytes back. startWriting
 * sends the data and waits up to MAX_WAIT, then reports a timeout unless deviceReceive has set
 * received in the meantime. deviceReceive compares the reply with device.getFiledata() byte by
 * byte and reports OK or the first kind of mismatch.
 */
package torronex.Device.MSL3;

import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.DevicePara;
import torronex.Tools.DebugListener;

public class DeviceFileWriter extends BasicWriter{
    
    MSL3Device device=null;
    DebugListener debugListener=null;
    
    /**
     * Given in milliseconds; the status message shows it as 10 sec through integer division.
     */
    public final static long MAX_WAIT=10000;
    
	DevicePara devicePara=null;
    
    public boolean debug=false;
    
    public DeviceFileWriter(MSL3Device device) {
        super(device,"DeviceWriter");
        this.device=device;
    }
        
    public void setDebug(boolean debug){
        this.debug=debug;
    }
    
    public void setDebugListener(DebugListener listener){
        this.debugListener=listener;
    }
    
     public void startWriting() {
        try {
            write("Send data. Wait "+MAX_WAIT/1000+" sec");
            byte[]w=device.getFiledata();            
            if(debug){
                // The listener is only called when debug is on, and it receives the exact bytes
                // that are sent next.
                debugListener.debug(w);
            }
            
            device.send(w);
            waitFor(MAX_WAIT);
            if (!received) {
                writeError(this,0,"Timeout");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        
        
    }
    
    public byte[] getSequence() {
        byte[] readSequence = new byte[]{
            0x02, 0x00, 0x00, 0x00, 0x03
        };
        
        // The CRC is computed over the frame while bytes 2 and 3 are still zero, and is then
        // written into those two bytes.
        System.arraycopy(CRCCalculator.getCRC_FW(readSequence), 0, readSequence, 2, 2);
        return readSequence;
    }
    
    public void deviceReceive(byte[]data){
    	received=true;
    	if(data==null){
    	    writeError(this,0,"No data received");
    	}else{
    	    
    	    
    	    boolean ok=true;
    	    byte[]d=device.getFiledata();
    	    // A length mismatch is reported before any byte is compared; equal lengths lead to a
    	    // comparison that stops at the first differing byte.
    	    if(d.length==data.length){
        	    for(int i=0;i<data.length;i++){
        	        if(d[i]!=data[i]){
        	            ok=false;
        	            break;
        	        }
        	    }
        	    if(ok==true){
        	        write("OK");
        	        
        	    }else{
        	        writeError(this,0,"Data not equal");
        	    }
	    	}else{
	    	    writeError(this,0,"Length not equal");
        	    ok=false;

	    	}
    	}
    }

}
