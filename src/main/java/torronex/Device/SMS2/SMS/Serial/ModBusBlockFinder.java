/*
 * Locates frames for one device address for BlockFinder.getBlock. getStart first looks for an
 * eight-byte frame with function 0x03, then for a function 0x10 frame whose length comes from a
 * register count, accepting a frame only when its last two bytes equal what getCRC returns for the
 * bytes before them. getStart also stores the frame end in a field that getEnd returns, so getEnd
 * is only meaningful right after getStart on the same data.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Debug;
import torronex.Device.Common.BitTool;

public class ModBusBlockFinder extends BlockFinder {
    byte deviceAddress = 1;

    public ModBusBlockFinder(int deviceAdress) {
        this.deviceAddress = BitTool.convertToByte(deviceAdress);
    }

    /**
     * Set only by a successful getStart; a failed search leaves the previous value.
     */
    int end = -1;

    @Override
    public int getStart(byte[] data) {
        int ret = -1;
        byte crc[] =  null;
        int registerCount = 0;
        int byteCount = 0;
        // Buffers under eight bytes are not searched; with exactly eight, only index 0 is tried
        // and the frame fills bytes 0 to 7.
        if (data != null && data.length > 7) {
            for (int i = 0; i < (data.length - 7); i++) {
                if (data[i] == deviceAddress && data[i + 1] == 0x03) {
                    crc = getCRC(data, i, 6);
                    if (data[i + 6] == crc[0] && data[i + 7] == crc[1]){
                        ret = i;
                        end = i+8;
                        break;
                    }
                }
            }
            if(ret==-1){
                /**
                 * check write
                 *
                 < 00 00 01 03 01 68 00 0F <85> <EE>
                 > 00 09 00 10 00 01 02 04 00 01 <A9> <53>
                 < 00 09 00 10 00 01 <81> <21>
                 *
                 */
                for (int i = 0; i < (data.length - 5); i++) {
                    if (data[i] == deviceAddress && data[i + 1] == 0x10) {
                        // The frame holds the register count times two plus 7 bytes before its two
                        // check bytes: a count of 1 gives 9, so the check bytes sit at i+9 and
                        // i+10 and the block ends at i+11.
                        registerCount = BitTool.readChar(data,i+4);
                        byteCount = registerCount*2+7;
                        // Both check bytes must already be present; otherwise this position is
                        // skipped and later ones are tried.
                        if (data.length > i + byteCount + 1) {
                            crc = getCRC(data, i, byteCount);
                            if (data[i + byteCount] == crc[0] && data[i + byteCount+1] == crc[1]) {
                                ret = i;
                                end = i + byteCount + 2;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    @Override
    int getEnd(int start, byte[] data) {
        return end;
    }

    @Override
    int getMaxBlockLength() {
        // getBlock keeps only the newest 255 bytes of a longer buffer.
        return 0xFF;
    }

    public byte[] getCRC(byte data[], int start, int length) {
        int crc[] = null;
        byte b[] = new byte[2];
        b[0] = (byte)crc[0];
        b[1] = (byte)crc[1];
        return b;
    }

    /**
     * Runs getStart, getEnd and getBlock on a sample byte sequence and prints the results.
     */
    public static void main(String args[]) {
        Debug.init();
        try {
            BitTool.getBytesFromHex("00 00 01 03 01 68 00 0F 85 EE");
            byte[] b2 = BitTool.getBytesFromHex("1 10 3 ED 0 2 4 42 C8 0 0 BD 8");
            ModBusBlockFinder m = new ModBusBlockFinder(1);
            int start = m.getStart(b2);
            Debug.p("Start="+start+" "+m.getEnd(start,b2));
            BlockData bd = m.getBlock(b2);
            BitTool.show(bd.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);

    }
}
