/*
 * Decides when a received buffer holds a complete frame, and supplies the timeouts used while
 * waiting for it. isEnd takes the start index that getStart returns for 0x68, reads the next byte
 * as a length, and accepts the buffer once it is longer than length+5 bytes and ends with 0x16.
 * For a length byte of 0x9B (155), that takes at least 161 bytes. By default it waits 7 s for the
 * start, 12 s in all, and 0.8 s between data.
 */
package torronex.Device.MSL.Reader;

import torronex.EndFinder;

public class EngelMannEndFinder extends EndFinder {
	byte endByte = 0;
	
	long maxTimeOut = 12 * 1000;
	long dataTimeOut =  800;
	long startTimeOut = 7000;
	
	public EngelMannEndFinder(Object owner) {
		super(owner);
		endByte = 0x16;
	}

	/**
	 * Keeps the default startTimeOut.
	 */
	public EngelMannEndFinder(Object owner, long maxTimeOut, long dataTimeOut) {
		super(owner);
		endByte = 0x16;
		this.maxTimeOut = maxTimeOut;
		this.dataTimeOut = dataTimeOut;
	}

	public EngelMannEndFinder(Object owner, long startTimeOut, long maxTimeOut, long dataTimeOut) {
		super(owner);
		endByte = 0x16;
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
	public boolean isEnd(byte[] data) {
		boolean ret = false;
		if (data != null && data.length > 1)  {
			int start = getStart(data, 0x68);
			if (start>=0 && data.length>start+1) {
				int length =  uInt(data[start+1]);
				// An 0x16 anywhere but the last byte is not taken as the end.
				if (data.length > length + 5  && data[data.length - 1] == endByte)
					ret = true;
			}
		}
		return ret;
	}
}
