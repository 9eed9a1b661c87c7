package torronex.Device.ZEM.Writer;

import torronex.EndFinder;

/**
 * Klasse zum erkennen wenn das ZEMInterface keine weiteren Daten mehr hat
 */

public class ZEMEndFinder extends EndFinder {

	public ZEMEndFinder(Object owner) {
		super(owner);
	}

	@Override
	public long getStartTimeOut() {
		return 5000;
	}

	@Override
	public long getDataTimeOut() {
		return 500;
	}

	@Override
	public long getMaxTimeOut() {
		return 80000;
	}

	/**
	 * Byte 2 is the length. 255 marks open length, which ends when the second-to-last byte is
	 * 0x00. Otherwise the reply is complete once more than length bytes arrived.
	 */
	@Override
	public boolean isEnd(byte[] data) {
		boolean ret = false;
		
		if((data != null) && (data.length > 2)) {
			int length = uInt(data[2]);
			
			if(length == 255) {
				// vorletztes Zeichen markiert das Ende
				if(data[data.length-2] == 0x00) {
					ret = true;
				}
			}
			else {
				if(data.length > length)
				{
					ret = true;
				}
			}
		}
		return ret;
	}
}
