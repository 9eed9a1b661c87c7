/*
 * Builds and holds an M-Bus long frame in data: start byte 0x68, the length byte twice, 0x68
 * again, the payload, a one-byte checksum and the stop byte 0x16. The checksum is the byte sum,
 * modulo 256, of everything from offset 4 up to the checksum itself. getData recomputes it on
 * every call, so payload written after construction is covered. A frame can also be taken from
 * received bytes, starting at their first 0x68.
 */
package torronex.Device.MBus;

import torronex.Debug;
import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class MBusRequest extends BasicPara {
    public MBusRequest(byte[] d) {
        // If no 0x68 is found, the copy starts at offset 0.
        int start = this.getStartX68(d);
        data = new byte[d.length - start];
        System.arraycopy(d, start, data, 0, d.length - start);
    }

    public MBusRequest(char[] sequence) {
        byte[] r = this.toBytes(sequence);
        // Six framing bytes surround the payload: four header bytes, the checksum and the stop
        // byte. A seven-char sequence gives 13 bytes with length byte 7.
        data = new byte[sequence.length + 6];
        byte[] b = new byte[4];
        b[0] = (byte) 0x68;
        b[1] = BitTool.convertToByte((short) (sequence.length));
        b[2] = b[1];
        b[3] = (byte) 0x68;
        System.arraycopy(b, 0, data, 0, b.length);
        System.arraycopy(r, 0, data, 4, r.length);
        byte[] crc = this.getCRC();
        System.arraycopy(crc, 0, data, data.length - 2, 1);
        byte[] e = new byte[1];
        e[0] = (byte) 0x16;
        System.arraycopy(e, 0, data, data.length - 1, 1);
    }

    public MBusRequest(char[] sequence, int dataLength) {
        byte[] r = this.toBytes(sequence);
        // Leaves dataLength zero bytes after the sequence for the caller to fill; the checksum
        // slot stays zero until getData is called.
        data = new byte[sequence.length + 6 + dataLength];
        byte[] b = new byte[4];
        b[0] = (byte) 0x68;
        b[1] = BitTool.convertToByte((short) (sequence.length + dataLength));
        b[2] = b[1];
        b[3] = (byte) 0x68;
        System.arraycopy(b, 0, data, 0, b.length);
        System.arraycopy(r, 0, data, 4, r.length);
        data[data.length - 1] = 0x16;
    }

    public byte[] toBytes(char[] d) {
        byte[] b = new byte[d.length];

        for (int i = 0; i < d.length; i++) {
            // Only the low eight bits of each char are kept.
            b[i] = (byte) (d[i] & 0xFF);
        }
        return b;
    }

    public int getStartX68(byte[] d) {

        int start = 0;

        for (int i = 0; i < d.length; i++) {
            if (d[i] == 0x68) {
                start = i;
                break;
            }
        }
        return start;
    }

    @Override
    public byte[] getData() {
        byte[] crc = this.getCRC();
        System.arraycopy(crc, 0, data, data.length - 2, 1);
        return data;
    }

    public synchronized byte[] getCRC() {
        byte[] b = new byte[1];
        b[0] = 0;
        // Byte addition wraps, so the result is the sum modulo 256; for example, bytes 0x53 and
        // 0xFE give 0x51.
        for (int i = 4; i < data.length - 2; i++) {
            b[0] += data[i];
        }

        return b;
    }

    public synchronized byte[] getCRC_MBus() {

        short crc = 0;
        crc = CRCCalculator.calcCRC(data, 0, data.length - 11, (short) 0x1021, 0);
        return getBytes(crc);

    }

    /**
     * Low byte first: 0x1234 gives {0x34, 0x12}.
     */
    public static synchronized byte[] getBytes(short v) {
        byte[] b = new byte[2];
        b[0] = (byte) (v & 0xFF);
        b[1] = (byte) ((v >> 8) & 0xFF);
        return b;
    }

    /**
     * Same split as getBytes, but the two bytes are returned as non-negative short values.
     */
    public static synchronized short[] getShorts(short v) {
        short[] b = new short[2];
        b[0] = (short) (v & 0xFF);
        b[1] = (short) ((v >> 8) & 0xFF);
        return b;
    }

    public void writeFile(String fileName) {
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(this.getData());
            file.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        Debug.init();
        char[] readSequence = { 'S', 0xFE, 'Q', (char) 0xF, 4, 'U', 'E' };

        MBusRequest r = new MBusRequest(readSequence);
        BitTool.show(r.getData());
    }
}
