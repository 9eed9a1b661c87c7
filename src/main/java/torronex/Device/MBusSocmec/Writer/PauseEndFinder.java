/*
 * Treats any received data as complete, and uses 10 s for the start, data and total timeouts
 * alike.
 */
package torronex.Device.MBusSocmec.Writer;

import torronex.EndFinder;

public class PauseEndFinder extends EndFinder {

    public PauseEndFinder(Object owner) {
        super(owner);
    }

    public long getStartTimeOut() {
        return 10000;
    }
    public long getDataTimeOut() {
        return 10000;
    }
    public long getMaxTimeOut() {
        return 10000;
    }

    public boolean isEnd(byte[] data) {
        return true;
    }

  
}
