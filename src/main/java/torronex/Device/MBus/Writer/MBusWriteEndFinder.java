/*
 * Tells the port reader when a write reply is complete and supplies its timeouts.
 */
package torronex.Device.MBus.Writer;

import torronex.EndFinder;

public class MBusWriteEndFinder extends EndFinder {

	byte endByte = 0;
	long maxTimeOut = 12000L;
    long dataTimeOut = 1500L;
    long startTimeOut = 5000L;

	public MBusWriteEndFinder(Object _boss,long _startTimeOut,long _maxTimeOut,long _dataTimeOut) {
		super(_boss);
		startTimeOut = _startTimeOut;
		maxTimeOut = _maxTimeOut;
		dataTimeOut = _dataTimeOut;
		
		// fall back to defaults when no timeouts are configured
		if(startTimeOut == 0){
			maxTimeOut = 12000L;
		    dataTimeOut = 1500L;
		    startTimeOut = 5000L;
		}
		endByte = (byte)0xE5;
	}


	public long getStartTimeOut() {
		return startTimeOut;
	}


	public long getDataTimeOut() {
		return dataTimeOut;
	}


	public long getMaxTimeOut() {
		return maxTimeOut;
	}
	
	
	public boolean isEnd(byte[] data) {
		// pruefen ob Paket vollstndig.
	    boolean ret = false;
	    if(data == null || data.length <= 0)
	        return false;
	    
	    // Reading ends on 0xE5 at any position, not only the first byte. Null or empty data is
	    // never an end.
	    for(byte d:data){
	    	if(d == endByte) {
	    		ret = true;
	    		break;
	    	}
	    }
	    return ret;
	}
}
