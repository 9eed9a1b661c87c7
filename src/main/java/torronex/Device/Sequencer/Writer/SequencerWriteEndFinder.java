/*
 * Decides when the reply to a Modbus write is complete. Over TCP it uses the length field of the
 * MBAP header; otherwise it uses the shape of the serial frame. The timeouts are 5 s to start, 1.5
 * s between data and 12 s overall.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class SequencerWriteEndFinder extends EndFinder {
	boolean isTCP=false;
    public SequencerWriteEndFinder(Object owner,boolean isTCP) {
        super(owner);
        this.isTCP=isTCP;
    }

    public long getStartTimeOut() {
        return 5000L;
    }

    public long getDataTimeOut() {
        return 1500L;
    }

    public long getMaxTimeOut() {
        return 12000L;
    }

    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if(isTCP) {
            // Bytes 4-5 of the TCP header count the bytes that follow them, so a frame with length
            // 6 is complete at 12 bytes.
            if (data.length > 6) {
                int length = BitTool.readChar(data, 4);
                if(data.length>=6+length) {
                    ret=true;
                }
            }
        } else {
            if (data != null && data.length > 2) {
                // A set high bit in the function code marks a Modbus exception reply, which is
                // accepted after three bytes. A normal write reply is accepted from eight bytes
                // on.
                if ((data[1] & 0x80) > 0) {
                    ret = true;
                } else {
                    if (data.length > 7) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }
}
