/*
 * Decides when a reply is complete: isEnd accepts the buffer once it holds at least 528 bytes, and
 * the three getters supply fixed timeouts of 7000, 1500 and 8000.
 */
package torronex.Device.MSL3.Reader;

import torronex.EndFinder;

public class MemDumpEndFinder extends EndFinder {
    public MemDumpEndFinder(Object owner){
        super(owner);
    }    
    public long getStartTimeOut(){
        return 7000;
    }
    public long getDataTimeOut(){
        return 1500;
    }
    public long getMaxTimeOut(){
        return 8000;
    }
    public boolean isEnd(byte[] data){
        if(data==null)
            return false;
        
        //es muessen das komplette memory kommen
        if(data.length < 528)
            return false;
        return true;
    }    
}
