/*
 * Decides when a buffered EABox reply is complete and holds the timeouts used while waiting for
 * it. A reply counts as finished when its last byte is 0x16 and the buffer is long enough for the
 * length byte that follows the 0x68 start byte.
 */
package torronex.Device.EABox.Reader;

import torronex.EndFinder;

public class EABoxEndFinder extends EndFinder {
	byte endByte = 0;

	long maxTimeOut = 12000;

	long dataTimeOut = 500;

	long startTimeOut = 7000;

	public EABoxEndFinder(Object owner) {
		super(owner);
		endByte = 0x16;
	}

	public EABoxEndFinder(Object owner, long startTimeOut, long maxTimeOut,
			long dataTimeOut) {
		super(owner);
		endByte = 0x16;
		this.startTimeOut = startTimeOut;
		this.maxTimeOut = maxTimeOut;
		this.dataTimeOut = dataTimeOut;
		// A zero start timeout restores all three defaults (12000, 500, 7000 ms) and discards the
		// other two arguments.
		if (startTimeOut == 0) {
			this.maxTimeOut = 12000;
			this.dataTimeOut = 500;
			this.startTimeOut = 7000;
		}
	}

	/**
	 * The start timeout keeps its 7000 default in this form.
	 */
	public EABoxEndFinder(Object owner, long maxTimeOut, long dataTimeOut) {
		super(owner);
		endByte = 0x16;
		this.maxTimeOut = maxTimeOut;
		this.dataTimeOut = dataTimeOut;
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
		boolean ret = false;
		int start = 0;
		int length = 0;
		if (data != null && data.length > 1) {
			start = getStart(data, 0x68);
			// The length byte is the one after the first 0x68. For a buffer of up to 1000 bytes, a
			// length byte of 10 needs at least 16 bytes ending in 0x16 (10 + 5 < 16). The
			// comparison uses the whole buffer length, not the distance from the start byte.
			if (start >= 0 && data.length > start + 1) {
				length = uInt(data[start + 1]);
				// A buffer over 1000 bytes ignores the length byte and finishes only when it is
				// longer than 65410 bytes and ends in 0x16.
				if (data.length > 1000) {
					if (data.length > 65410 && data[data.length - 1] == endByte) {
						ret = true;
					}
				} else {
					if (data.length > length + 5 && data[data.length - 1] == endByte) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}
}
