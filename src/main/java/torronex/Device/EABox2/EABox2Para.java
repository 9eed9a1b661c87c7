/*
 * Wraps one frame as a byte array. The default constructor builds a 10-byte request whose byte 6
 * setAddress replaces. getData refreshes the one-byte checksum at the second-to-last position and
 * returns the internal array itself. Payload readers index from OFFSET, which is 9 for frames
 * starting with 0x01 and 8 otherwise.
 */
package torronex.Device.EABox2;

import torronex.Device.Common.BitTool;

public class EABox2Para {

    public static final short CRC_L           = 0x00;
    public static final short CRC_R           = 0x01;
    public static final short M16             = (short)0xa001;
    public static final short MTT             = (short)0x1021;
    public static final short MLG             = (short)0x8408;

    protected byte[] data  = null;
    int OFFSET = 9;

    public EABox2Para () {
        data = new byte[10];
        data[0] = 0x01;
        data[1] = 0x68;
        data[2] = 0x03;
        data[3] = 0x03;
        data[4] = 0x68;
        data[5] = 0x53;
        data[6] = BitTool.convertToByte(0xa0);
        data[7] = BitTool.convertToByte(0x83);
        data[8] = 0x76;
        data[9] = 0x16;
    }

    public void setAddress (int address) {
        data[6] = BitTool.convertToByte(address);
    }

    /**
     * A null source throws a NullPointerException, and an empty one throws at source[0].
     */
    public EABox2Para (byte[] source) {
        data = new byte[source.length];
        if (source[0] != 0x01) {
            OFFSET = 8;
        }
        System.arraycopy(source, 0, data, 0, source.length);
    }

    public byte[] getData () {
        System.arraycopy(getCRC(), 0, data, data.length - 2, 1);
        return data;
    }

    /**
     * Sums bytes from OFFSET-4 up to but excluding the last two, and byte overflow keeps the total
     * mod 256. For the default frame: 0x53 + 0xa0 + 0x83 = 0x176, stored as 0x76, which matches
     * byte 8.
     */
    public synchronized byte[] getCRC () {
        byte[] crc = new byte[1];

        crc[0] = 0x00;
        for (int i = OFFSET - 4;i < data.length - 2;i++) {
            crc[0] += data[i];
        }
        return crc;
    }

    /**
     * Buffers of 6 bytes or fewer fail without computing anything.
     */
    public boolean checkCRC () {
        if (data.length > 6) {
            byte[] calc = getCRC();
            byte[] stored = new byte[1];
            stored[0] = data[data.length - 2];
            if (calc[0] == stored[0]) return true;
            else return false;
        } else return false;
    }

    public char getByteAsChar (int start) {
        byte[] b = new byte[1];
        System.arraycopy(data, start + OFFSET, b, 0, 1);
        return BitTool.readChar(b);
    }

    public byte getByte (int start) {
        byte[] b = new byte[1];
        System.arraycopy(data, start + OFFSET, b, 0, 1);
        return b[0];
    }

    public int getCharAsInt (int start) {
        byte[] b = new byte[2];
        System.arraycopy(data, start + OFFSET, b, 0, 2);
        return BitTool.readCharLowHigh(b);
    }

    /**
     * Entry 0 tests bit position 7 of the first payload byte, and entry 7 tests position 0.
     */
    public boolean[] getPresent () {
        boolean[] present = new boolean[8];
        byte d = getByte(0);
        for (int i = 0;i < 8;i++) {
            if (BitTool.isSet(d, 7 - i)) {
                present[i] = true;
            }
        }
        return present;
    }


}
