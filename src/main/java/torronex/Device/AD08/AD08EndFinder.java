/*
 * Treats a received AD08 reply as complete once more than 20 bytes have arrived and the last one
 * is 0x16, with fixed start, data and maximum timeouts.
 */
package torronex.Device.AD08;

import torronex.EndFinder;

public class AD08EndFinder extends EndFinder{

	byte endByte = 0x00;
	public AD08EndFinder(Object owner) {
		super(owner);
		endByte = 0x16;
	}
	
	public long getStartTimeOut(){
		return 5000;
	}

	public long getDataTimeOut(){
		return 500;
	}
	
	public long getMaxTimeOut(){
		return 12000;
	}
	
	public boolean isEnd(byte[] data){
		boolean ret = false;
		if(data != null && data.length > 20 && data[data.length - 1] == endByte){	// Abbruch, sobald 0x16 erreicht ist!
			ret = true;
		}
		return ret;
	}
}
