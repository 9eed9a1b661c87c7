/*
 * Tells the transport when a read reply is complete: it must be more than four bytes long and end
 * in '~'. The start, data and overall timeouts are fixed at 5000, 500 and 12000.
 */
package torronex.Device.GSMModem;

import torronex.EndFinder;

public class GSMModemEndFinder
extends EndFinder{

    byte endByte = 0;

    public GSMModemEndFinder(Object owner) {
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
        // For example, "~~~" (three bytes) is not an end, but "AB~~~" is.
        if (data != null &&
            data.length > 4 &&
            data[data.length -1] == endByte) {
            ret = true;
        }
        return ret;
    }
}
