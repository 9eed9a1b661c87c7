/*
 * Decides when a Modbus write reply is complete and supplies its timeouts. It waits 1.5 s between
 * data. The overall and start timeouts default to 12 s and 5 s, and setMaxTimeOut can move both.
 */
package torronex.Device.AD08.Writer;

import torronex.EndFinder;

public class AD08WriteEndFinder extends EndFinder {
    long maxTimeOut = 12000;
    long startTimeout = 5000;

    public AD08WriteEndFinder(Object owner) {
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

	if (data != null && data.length > 2) {
	    // A set high bit in the function code byte marks a Modbus exception reply, which ends once
	    // three bytes have arrived. Otherwise the reply ends at the 8 bytes of a normal
	    // write-multiple-registers response.
	    if ((data[1] & 0x80) > 0) {
		ret = true;
	    } else if (data.length >= 8) {
		ret = true;
	    }

	}
	return ret;
    }

    public void setMaxTimeOut(long maxTimeOut) {
	this.maxTimeOut = maxTimeOut;
	// The start timeout follows the maximum minus 1 s; for example, 12000 gives 11000.
	startTimeout = maxTimeOut - 1000;
    }

}
