/*
 * Decides when a Modbus reply to an AD44 write is complete. A frame of at least three bytes whose
 * second byte has its high bit set is an exception reply and ends the read at once. Any other
 * frame ends once it is longer than seven bytes.
 */
package torronex.Device.AD44.Writer;

import torronex.EndFinder;


public class AD44WriteEndFinder extends EndFinder {
	
	long maxTimeOut = 12000;
	/**
	 * These defaults apply until setMaxTimeOut is called.
	 */
	long startTimeout = 5000;

	public AD44WriteEndFinder(Object owner) {
		super(owner);
	}
	
	@Override
	public long getStartTimeOut() {
		return startTimeout;
	}

	@Override
	public long getDataTimeOut() {
		return 1500;
	}

	@Override
	public long getMaxTimeOut() {
		return maxTimeOut;
	}

	@Override
	public boolean isEnd(byte[] data) {	
		boolean ret = false;
		
		if ((data != null) && (data.length > 2)) {
			if ((data[1] & 0x80) > 0) {
				ret = true;
			} else {
				if (data.length > 7) {
					ret = true;					
				}			
			}
		}	
		return ret;
	}



	public void setMaxTimeOut(long maxT) {
		this.maxTimeOut = maxT;
		// The start timeout stays one second below the maximum. 12000 gives 11000, and a value
		// under 1000 makes it negative.
		startTimeout = maxTimeOut - 1000;
	} 
}
