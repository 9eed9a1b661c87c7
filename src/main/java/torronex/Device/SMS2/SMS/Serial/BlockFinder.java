/*
 * Splits a byte buffer into its first complete block and the bytes after it. Subclasses supply
 * where a block starts, where it ends and the largest buffer worth searching, and getBlock
 * combines the three.
 */
package torronex.Device.SMS2.SMS.Serial;

public abstract class BlockFinder {
    abstract int getStart(byte data[]);
    abstract int getEnd(int start, byte data[]);
    abstract int getMaxBlockLength();


    public BlockData getBlock(byte data[]) {
        BlockData ret = null;
        if(data!=null&&data.length>0) {
            // Only the newest getMaxBlockLength bytes are searched: with a maximum of 200 and 250
            // bytes in, bytes 50 to 249 are kept and the earlier ones are dropped.
            if (data.length > getMaxBlockLength()) {
                byte buffer[] = new byte[getMaxBlockLength()];
                System.arraycopy(data, data.length - getMaxBlockLength(), buffer, 0, buffer.length);
                data = buffer;
            }
            int start = getStart(data);
            if (start >= 0) {
                // The end search begins one past the start; an end of -1, or one not past start,
                // yields null, meaning no complete block yet.
                int end = getEnd(start + 1, data);
                if (end > start) {
                    byte bufferData[] = new byte[end - start];
                    byte bufferRest[] = null;
                    System.arraycopy(data, start, bufferData, 0, bufferData.length);
                    // When end equals the length there is no remainder, so restData stays null.
                    if (end < data.length) {
                        bufferRest = new byte[data.length - end];
                        System.arraycopy(data, end, bufferRest, 0, bufferRest.length);
                    }
                    ret = new BlockData(bufferData, bufferRest);
                }
            }
        }
        return ret;
    }
}
