/*
 * Wraps one raw frame read from an OptoLog device and gives two views of it: getOptoLogData copies
 * its first 59364 bytes, which a lazily built OptoLogParser splits into day blocks, and
 * checkCRC_FW validates the frame. Frames over 60000 bytes are checked with a 16-bit CRC, shorter
 * ones of more than five bytes with an 8-bit byte sum.
 */
package torronex.Device.OptoLog;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class OptoLogPara extends BasicPara {

    /**
     * End OptoLogDatensatz; 0 bis 59363 = 59364 Bytes
     */
    public static int POS_ENDMSL = 59364 - 1;

    OptoLogParser optoLogParser = null;

    OptoLogDevice device = null;

    /**
     * Always throws, so only the constructor taking the frame bytes produces a usable instance.
     */
    public OptoLogPara(OptoLogDevice device) throws Exception {
        this.device = device;
        throw new Exception("invalid call");
    }

    public OptoLogPara(OptoLogDevice device, byte[] d) {
        super(d);
        this.device = device;
        checkLength();
    }

    /**
     * The parser parses in its constructor, so the first dayBlocks call does the work and later
     * calls reuse the same block list.
     */
    protected OptoLogParser getOptoLogParser() {
        if (optoLogParser == null)
            optoLogParser = new OptoLogParser(device, this);
        return optoLogParser;
    }

    public ArrayList<OptoLogDayBlock> dayBlocks() {
        return getOptoLogParser().dayBlocks();
    }

    /**
     * Needs a frame of at least 59364 bytes; with a shorter one arraycopy throws.
     */
    public byte[] getOptoLogData() {
        byte[] b = new byte[POS_ENDMSL + 1];
        System.arraycopy(data, 0, b, 0, POS_ENDMSL + 1);
        return b;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    /**
     * Runs CRCCalculator over the frame with start 0 and length minus 11 as arguments, returning
     * the 16-bit result as bytes.
     */
    public synchronized byte[] getCRC_OptoLog() {
        short crc = 0;
        crc = CRCCalculator.calcCRC(data, 0, data.length - 11,
                (short) 4129, 0); // CCITT polynomial 0x1021
        return BitTool.getBytes(crc);
    }

    /**
     * Addiere alle Bytes ausser den ersten 4 und den letzten 2
     */
    public synchronized byte[] getCRC() {
        byte[] b = new byte[1];
        b[0] = 0;
        // Byte addition wraps modulo 256, so bytes 200 and 100 sum to 44.
        for (int i = 4; i < data.length - 2; i++) {
            b[0] += data[i];
        }
        return b;
    }

    @Override
    public boolean checkCRC_FW() {
        if (data.length > 60000) {
            byte[] b1 = getCRC_OptoLog();
            byte[] b2 = new byte[2];
            // The stored CRC is the two bytes at length-4 and length-3.
            System.arraycopy(data, data.length - 4, b2, 0, 2);
            if (b1[0] == b2[0] && b1[1] == b2[1])
                return true;
        } else if (data.length > 5) {
            byte[] b1 = getCRC();
            byte[] b2 = new byte[1];
            // The stored sum is the byte at length-2, just past the summed range.
            System.arraycopy(data, data.length - 2, b2, 0, 1);
            if (b1[0] == b2[0])
                return true;
        }
        return false;
    }

    public static void main(String[] args) {

        try {
            File file = new File("test.log");
            FileInputStream f = new FileInputStream(file);

            byte[] buffer = new byte[255];
            int read = 0;
            byte[] data = null;
            int pos = 0;

            while ((read = f.read(buffer)) >= 0) {
                if (data == null)
                    data = new byte[read];
                else {
                    if (data.length < pos + read) {
                        byte[] bx = new byte[pos + read];
                        System.arraycopy(data, 0, bx, 0, data.length);
                        data = bx;
                    }
                }
                System.arraycopy(buffer, 0, data, pos, read);
                pos += read;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
