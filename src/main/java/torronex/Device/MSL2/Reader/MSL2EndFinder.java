/*
 * Decides when an MSL2 reply frame is complete and carries the start, data and overall timeouts
 * used while waiting for it.
 */
package torronex.Device.MSL2.Reader;

import torronex.EndFinder;

public class MSL2EndFinder extends EndFinder {
	byte endByte = 0;

	long maxTimeOut = 12000;
	long dataTimeOut = 500;
	long startTimeOut = 5000;

	public MSL2EndFinder(Object owner) {
		super(owner);
		endByte = (byte) 0x16;
	}

	public MSL2EndFinder(Object owner, long startTimeOut, long dataTimeOut,
			long maxTimeOut) {
		super(owner);
		endByte = (byte) 0x16;
		this.maxTimeOut = maxTimeOut;
		this.dataTimeOut = dataTimeOut;
		this.startTimeOut = startTimeOut;
	}

	public long getStartTimeOut() {
		return 12000;
	}

	public long getDataTimeOut() {
		return dataTimeOut;
	}

	public long getMaxTimeOut() {
		return maxTimeOut;
	}

	public boolean isEnd(byte[] data) {
		boolean ret = false;

		if (data == null || data.length <= 1)
			return ret;

		// The frame begins where getStart finds 0x68, and the byte after it is read unsigned as
		// the length.
		int start = getStart(data, 0x68);
		if (start < 0 || data.length <= start + 1)
			return ret;
		int length = uInt(data[start + 1]);

		if (data.length > 1000) {
			if (data.length > 65410 && data[data.length - 1] == endByte) {
				ret = true;
			}
		} else {
			// Compares the whole buffer, not the part after the start byte: a length byte of 32
			// needs at least 38 bytes ending in 0x16.
			if (data.length > (length + 5) && data[data.length - 1] == endByte) {
				ret = true;
			}
		}
		return ret;

	}

}
