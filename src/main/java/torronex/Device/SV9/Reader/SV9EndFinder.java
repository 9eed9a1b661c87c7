package torronex.Device.SV9.Reader;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class SV9EndFinder extends EndFinder {

	byte endByte = 0;
	boolean isTCP = false;
	long startTimeOut = 5000;
	long dataTimeOut = 3000;
	long maxTimeOut = 12000;
	
	public SV9EndFinder(Object owner, boolean isTCP, long startTimeOut, long dataTimeOut, long maxTimeOut) {
		super(owner);
		this.isTCP = isTCP;
		this.startTimeOut = startTimeOut;
		this.dataTimeOut = dataTimeOut;
		this.maxTimeOut = maxTimeOut;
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
	
	/**
	 * TCP: complete when the length field at offset 4 is covered,
	 * RTU: complete on an error response or when byte count plus header and CRC is covered
	 */
	public boolean isEnd(byte[] data) {
		boolean ret = false;
		if (isTCP) {
			// TCP: bytes 4-5 give the count of bytes after the six-byte header. Example: a length
			// of 5 is complete at 11 bytes.
			if (data.length > 6) {
					int length = BitTool.readChar(data, 4);
					if (data.length >= 6 + length) {
						ret = true;
					}
			}
		} else {
			if (data != null && data.length > 4) {
				// A function code with its high bit set marks an exception reply, which counts as
				// complete once five bytes are present.
				if ((data[1] & 0x0080) > 0) {
					ret = true;
				} else if (data.length > uInt(data[2]) + 4) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
}
