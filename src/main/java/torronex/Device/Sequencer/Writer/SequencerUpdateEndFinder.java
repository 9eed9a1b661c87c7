/*
 * Ends the wait for a firmware-update reply once any byte equals 0xE5 or the text contains "SPI
 * DataFlash". The timeouts are 50 s to start, 1.5 s between data and 60 s overall.
 */
package torronex.Device.Sequencer.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class SequencerUpdateEndFinder extends EndFinder {
    byte endByte=0;

    public SequencerUpdateEndFinder(Object owner) {
        super(owner);
        endByte=(byte)0xE5;
    }

    public long getStartTimeOut() {
        return 50000L;
    }

    public long getDataTimeOut() {
        return 1500L;
    }

    public long getMaxTimeOut() {
        return 60000L;
    }

    /**
     * Null or empty input is never complete, and the text search runs only when no 0xE5 byte was
     * found.
     */
    public boolean isEnd(byte[] data) {
        boolean ret = false;
        if (data != null) {
            if (data.length > 0) {
                for (byte element : data) {
                    if(element==endByte) {
                        ret=true;
                        break;
                    }
                }
                if(!ret) {
                   String s=new String(data, Toolbox.getDefaultCharset());
                   if(s.indexOf("SPI DataFlash")>=0) {
                       ret=true;
                   }
                }
            }
        }
        return ret;
    }
}
