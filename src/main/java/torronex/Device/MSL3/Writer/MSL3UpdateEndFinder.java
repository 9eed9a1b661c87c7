/*
 * Decides when incoming data is complete. isEnd accepts data containing the byte 0xe5 anywhere, or
 * failing that, text containing "SPI DataFlash" decoded with the toolbox default charset. Null or
 * empty data is never an end.
 */
package torronex.Device.MSL3.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class MSL3UpdateEndFinder extends EndFinder {
	byte endByte = 0x00;

	public MSL3UpdateEndFinder(Object owner) {
		super(owner);
		endByte = (byte) 0xe5;
	}

	public long getStartTimeOut() {
		return 50000;
	}

	public long getDataTimeOut() {
		return 1500;
	}

	public long getMaxTimeOut() {
		return 120000;
	}

	public boolean isEnd(byte[] data) {
		boolean ret = false;
		if (data != null && data.length > 0) {
			for (byte element : data) {
				if (element == endByte) {
					ret = true;
					break;
				}
			}
			if(!ret) {
				String s = new String(data,Toolbox.getDefaultCharset());
				if(s.indexOf("SPI DataFlash")>=0) {
					ret = true;
				}
			}
		}
		return ret;
	}
}
