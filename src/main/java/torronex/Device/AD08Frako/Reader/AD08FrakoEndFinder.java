/*
 * Decides when an answer is complete and sets the waits: a 5 s start timeout, a 1.5 s data timeout
 * and a 10 s maximum.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.EndFinder;

public class AD08FrakoEndFinder extends EndFinder {

    byte endByte = (byte) 0;

    public AD08FrakoEndFinder(Object owner) {
        super(owner);
    }

    @Override
    public long getStartTimeOut() {
        return 5 * 1000;
    }

    @Override
    public long getDataTimeOut() {
        return 1500;
    }

    @Override
    public long getMaxTimeOut() {
        return 10 * 1000;
    }

    // the first byte holds the length of the answer
    @Override
    public boolean isEnd(byte data[]) {

        boolean ret = false;

        // For example, a first byte of 5 needs at least 6 bytes; 2 bytes or fewer never count as
        // complete.
        if (data != null && data.length > 2 && data.length > uInt(data[0])) {
            ret = true;
        }
        return ret;
    }
}
