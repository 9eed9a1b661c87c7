/*
 * Decides when a write reply is complete and supplies the timeouts used while waiting for it. A
 * reply counts as finished as soon as it contains the byte 0xE5. The one-argument constructor
 * keeps the default timeouts. The four-argument one takes them from the caller.
 */
package torronex.Device.EDL.Writer;

import torronex.EndFinder;

public class EDLWriteEndFinder extends EndFinder {
	byte endByte = 0;
	/**
	 * Timeouts are in milliseconds, as startWriting divides maxTimeOut by 1000 to print seconds.
	 */
	long maxTimeOut = 12000;
	long dataTimeOut = 800;
	long startTimeOut = 7000;

	public EDLWriteEndFinder(Object owner) {
		super(owner);
		endByte = (byte) 0xE5; // Writerequest successfully finished
	}

	public EDLWriteEndFinder(Object owner, long startTimeOut, long maxTimeOut,
			long dataTimeOut) {
		super(owner);
		endByte = (byte) 0xE5; // Writerequest successfully finished
		this.startTimeOut = startTimeOut;
		this.maxTimeOut = maxTimeOut;
		this.dataTimeOut = dataTimeOut;
	}

	

	@Override
	public long getStartTimeOut() {
		return startTimeOut;
	}
	
	@Override
	public long getDataTimeOut() {
		return dataTimeOut;
	}
	
	@Override
	public long getMaxTimeOut() {
		return maxTimeOut;
	}

	@Override
	public boolean isEnd(byte data[]) {
		boolean ret = false;
		if ((data != null) && (data.length > 0)) {
			// The whole buffer is scanned, so 0xE5 at any position ends the reply. A null or empty
			// buffer gives false.
			for (int i = 0; i < data.length; i++) {
				if (data[i] == endByte) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
}
