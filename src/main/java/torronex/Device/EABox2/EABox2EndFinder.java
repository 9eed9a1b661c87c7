/*
 * Decides when a buffer of received bytes is a complete frame. The timeouts are fixed values,
 * independent of the EABox2Device settings.
 */
package torronex.Device.EABox2;

import torronex.EndFinder;

public class EABox2EndFinder extends EndFinder {
    byte endByte = (byte)0;
    public EABox2EndFinder (Object owner) {
        super (owner);
        endByte = 22;
    }

    public long    getStartTimeOut   ()  {
        return 5000;
    }
    public long    getDataTimeOut  ()   {
        return 500;
    }
    public long    getMaxTimeOut  ()   {
        return 12000;
    }

    /**
     * A buffer is complete only when it holds more than 20 bytes and its last byte is 22. A null
     * or shorter buffer never is, even when it ends in 22.
     */
    public boolean isEnd (byte[] data) {
        boolean ret = false;
        if (data != null) {
            if (data.length > 20) {
                if (data[data.length - 1] == endByte) {
                    ret = true;
                }
            }
        }
        return ret;
    }
}
