/*
 * Decides when a reply during a firmware update is complete. It also supplies the wait times in
 * milliseconds: 5 s for the first byte, 500 ms between data and 50 s overall.
 */
package torronex.Device.AD08.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class AD08UpdateEndFinder extends EndFinder {
    byte endByte = 0;

    public AD08UpdateEndFinder(Object owner) {
	super(owner);
	endByte = (byte) 0xE5;
    }

    @Override
    public long getStartTimeOut() {
	return 5 * 1000;
    }

    @Override
    public long getDataTimeOut() {
	return 500;
    }

    @Override
    public long getMaxTimeOut() {
	return 50000;
    }

    @Override
    public boolean isEnd(byte[] data) {
	boolean ret = false;
	// A null or empty buffer never ends a reply. Otherwise the reply ends on any byte equal to
	// 0xE5 anywhere in it, or on text containing "SV9", a newline or "!".
	if (data != null && data.length > 0) {
	    for (byte b : data) {
		if (b == endByte) {
		    ret = true;
		    break;
		}
	    }
	    if (!ret) {
		String s = new String(data, Toolbox.getDefaultCharset());
		if (s.indexOf("SV9") >= 0) {
		    ret = true;
		    return ret;
		}

		if (s.indexOf("\n") >= 0) {
		    ret = true;
		    return ret;
		}
		if (s.indexOf("!") >= 0) {
		    ret = true;
		    return ret;
		}

	    }
	}
	return ret;

    }
}
