/*
 * Ends reception of an M-Bus write reply as soon as any received byte equals 0xE5, the WRITE_OK
 * acknowledgement. The waits are given in milliseconds: 5 s for the first data, 0.5 s between data
 * and 12 s in all.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.EndFinder;

public class MBusWriteEndFinder extends EndFinder {

	byte endByte=0x00;
    public MBusWriteEndFinder(Object owner) {
        super(owner);
        endByte  = (byte)0xe5;
    }

    public long getStartTimeOut() {
        return 5000;
    }
    public long getDataTimeOut() {
        return 500;
    }
    public long getMaxTimeOut() {
        return 12000;
    }

    public boolean isEnd(byte[] data) {
    	boolean ret = false;
        if (data != null && data.length>0) {
        	for(byte element : data) {
        		if(element == endByte) {
        			ret = true;
        			break;
        		}
        	}
        } 
        return ret;
    }

  
}
