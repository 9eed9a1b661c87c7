/*
 * Cuts blocks that begin at a line feed (byte 10) and end just before the next one, searching at
 * most the last 200 bytes; the closing line feed stays in the remainder and starts the next block.
 */
package torronex.Device.SMS2.SMS.Serial;

public class LineBlockFinder extends BlockFinder {

    public int getStart(byte data[]) {
        int ret = -1;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 10) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    int getEnd(int start, byte data[]) {
        int ret = -1;
        for (int i = start; i < data.length; i++) {
            if (data[i] == 10) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    int getMaxBlockLength() {
        return 200;
    }
}
