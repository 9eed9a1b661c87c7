/*
 * Decides when a buffered Modbus reply is complete, for either TCP or serial framing, and carries
 * the start, data and maximum timeouts in milliseconds that the caller hands in.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class MSL3EndFinder extends EndFinder {

    byte endByte = 0;
    long startTimeOut = 5000;
    long dataTimeOut = 3000;
    long maxTimeOut = 12000;
    boolean isTCP = false;

    public MSL3EndFinder(Object owner, boolean TCP, long st, long dt, long mt) {
        super(owner);
        isTCP = TCP;
        startTimeOut = st;
        dataTimeOut = dt;
        maxTimeOut = mt;
    }

    public long getStartTimeOut() {
        return startTimeOut;
    }

    public long getDataTimeOut() {
        return dataTimeOut;
    }

    public long getMaxTimeOut() {
        return maxTimeOut;
    }


    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if (isTCP) {
            if (data.length > 6) {
                int length = BitTool.readChar(data, 4);
                // TCP: the length field at offset 4 counts the bytes after the six-byte header, so
                // a length of 6 makes the frame complete at 12 bytes.
                if (data.length >= 6 + length) ret = true;
            }
        } else {
            if (data != null && data.length > 2) {
                if ((data[1] & 0x80) > 0) {
                    ret = true;
                } else {
                    // Serial: a set high bit in the function code byte marks an exception reply,
                    // accepted once three bytes are in; otherwise the frame is complete at the
                    // byte count plus 5 (address, function, count, two CRC bytes), e.g. 11 bytes
                    // for a count of 6.
                    if (data.length > (uInt(data[2]) + 4)) ret = true;
                }
            }
        }
        return ret;
    }
}
