/*
 * Decides when a ZEM reply is complete and supplies its timeouts in milliseconds: 5000 to start,
 * 800 between data, 6000 at most.
 */
package torronex.Device.ZEM.Reader;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

/**
 * Klasse zum erkennen wenn das ZEMInterface keine weiteren Daten mehr hat
 */

public class ZEMReadEndFinder extends EndFinder {

	public ZEMReadEndFinder(Object owner) {
		super(owner);
	}

	@Override
	public long getStartTimeOut() {
		return 5000;
	}

	@Override
	public long getDataTimeOut() {
		return 800;
	}

	@Override
	public long getMaxTimeOut() {
		return 6000;
	}

	@Override
	public boolean isEnd(byte[] data) {
		boolean ret = false;
		
		if((data != null) && (data.length > 4)) {
			int length = BitTool.readCharLowHigh(data,1);
			// The length read at offset 1 decides the end; for example, a length of 20 ends the
			// reply once 24 bytes have arrived.
			if(data.length > length + 3) {
				ret = true;
			}
		}
		return ret;
	}
}
