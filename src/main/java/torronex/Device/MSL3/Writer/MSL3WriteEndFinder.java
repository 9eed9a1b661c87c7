/*
 * Decides when a reply to an MSL3 write is complete. The constructor fixes the timeouts for each
 * instance, and TCP and serial ports have different end rules.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class MSL3WriteEndFinder extends EndFinder {
    long startTimeOut = 5000;
    long dataTimeOut = 3000;
    long maxTimeOut = 12000;
    boolean isTCP = false;

    public MSL3WriteEndFinder(Object owner, boolean isTCP, long startTimeOut, long dataTimeOut, long maxTimeOut) {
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
     * Over TCP the packet is complete once the length at offset 4 is covered;
     * otherwise on an error flag in the second byte or more than 7 bytes.
     */
    @Override
    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if (isTCP) {
            if (data.length > 6) {
                // The value at offset 4 counts the bytes after the first 6, so a value of 5 needs
                // 11 bytes; with 6 bytes or fewer the reply is never complete.
                int length = BitTool.readChar(data, 4);
                if (data.length >= length + 6) {
                    ret = true;


                }
            }
        } else {

            // Two bytes or fewer never end a serial reply; a set high bit in the second byte ends
            // it at once, otherwise 8 or more bytes end it.
            if ((data == null) || (data.length <= 2)) {
                //do nothing
            } else if ((data[1] & 0x80) > 0) {
                ret = true;
            } else if (data.length > 7) {
                ret = true;
            }
        }
        return ret;
    }
}
