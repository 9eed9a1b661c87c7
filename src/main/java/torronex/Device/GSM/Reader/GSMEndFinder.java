package torronex.Device.GSM.Reader;

import torronex.EndFinder;

public class GSMEndFinder extends EndFinder {

	byte endByte = 0;

	public GSMEndFinder(Object owner) {
		super(owner);

		endByte = (byte) 0x16;
	}

	public long getStartTimeOut() {
		return 5000L; // wait 5sec. for start byte
	}

	public long getDataTimeOut() {
		return 500L; // 500 msec between data blocks
	}

	public long getMaxTimeOut() {
		return 12000L; // 12 sec max wait for end of data
	}

	/**
	 * A frame is complete when it contains 0x68, its following length byte L, more than L + 5
	 * bytes in total, and ends with 0x16. For example, L = 10 needs at least 16 bytes.
	 */
	public boolean isEnd(byte[] data) {
		boolean ret = false;
		if (data != null) {
			if (data.length > 1) {
				int start = getStart(data, 0x68);
				if (start >= 0) {
					int length = uInt(data[start + 1]);
					if (data.length > length + 5) {
						if (data[data.length - 1] == endByte)
							ret = true;
					}
				}
			}
		}
		return ret;
	}
}
