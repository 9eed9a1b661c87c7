/*
 * Tells the transport when a write reply is complete: it must be longer than ten bytes and contain
 * lowercase "ok" at a position after the first character. An "ok" at index 0 does not count. The
 * timeouts match those of GSMModemEndFinder: 5000, 500 and 12000.
 */
package torronex.Device.GSMModem;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class GSMModemWriteEndFinder
    extends EndFinder {

    byte endByte = 0;

    public GSMModemWriteEndFinder(Object owner) {
        super(owner);
        endByte = (byte) '~';
    }

    public long getStartTimeOut() {
        return 5000;
    }

    public long getDataTimeOut() {
        return 500;
    }

    public long getMaxTimeOut() {
        return 12000;
    }


    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if (data != null &&
            data.length > 10){
            String s = new String(data,Toolbox.getDefaultCharset());
            if (s.indexOf("ok") > 0) {
                ret = true;
            }
        }
        return ret;
    }
}
