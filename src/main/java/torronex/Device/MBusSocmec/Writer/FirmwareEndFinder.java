/*
 * Decides when a firmware block's reply is complete: any received byte equal to 0x40 or 0xFF ends
 * reception. The timeouts are in milliseconds: 5 s to the first data, 0.5 s between data and 12 s
 * in all.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.EndFinder;

public class FirmwareEndFinder extends EndFinder {

	byte endByte1=0x00,endByte2=0x00;
    public FirmwareEndFinder(Object owner) {
        super(owner);
        endByte1  = (byte)0x40;
        endByte2  = (byte)0xff;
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
        		if(element == endByte1 || element == endByte2) {
        			ret = true;
        			break;
        		}
        	}
        } 
        return ret;
    }

  
}
