/*
 * Decides by size alone when a reply is complete: the constructor fixes the timeouts and the TCP
 * flag, and isEnd never reads the content.
 */
package torronex.Device.MSL3.Writer;

import torronex.EndFinder;

public class MSL3WriteMBusEndFinder extends EndFinder {
    long startTimeOut = 5000;
    long dataTimeOut = 3000;
    long maxTimeOut = 12000;
    boolean isTCP = false;

    public MSL3WriteMBusEndFinder(Object owner, boolean isTCP, long startTimeOut, long dataTimeOut, long maxTimeOut) {
        super(owner);
        this.isTCP = isTCP;
        this.startTimeOut = startTimeOut;
        this.dataTimeOut = dataTimeOut;
        this.maxTimeOut = maxTimeOut;
    }


    @Override
    public long getStartTimeOut() {
        return startTimeOut;
    }

    @Override
    public long getDataTimeOut() {
        return dataTimeOut;
    }

    @Override
    public long getMaxTimeOut() {
        return maxTimeOut;
    }

    /**
     * Over TCP any packet longer than 6 bytes ends; otherwise any data ends.
     */
    @Override
    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if (isTCP) {
            // No length field is read, so over TCP any packet of 7 or more bytes is complete.
            if (data.length > 6) {


                ret = true;

            }


        } else {
            // On a serial port any non-null array ends the reply, even an empty one.
            if (data != null) {
                ret = true;
            }
        }
        return ret;
    }
}
