/*
 * Sends the bytes of an update file to an MSL3 device: first a 20-byte start sequence carrying a
 * key, the file's CRC and the file's length, then the file in 100-byte blocks, and over TCP it
 * then waits for the device to accept connections again. run drives the transfer, while
 * deviceReceive handles the replies and sets the shared received flag. run checks that flag after
 * the start sequence, and the finally block uses it to report failure. The constructor must load
 * the file before run, and getEndFinder supplies the MSL3UpdateEndFinder that waits for replies.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.Gui.Device.MSL3.MSL3UpdatePanel;
import torronex.TCPPort;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

public class MSL3UpdateWriter extends MSL3BasicWriter {

    File file = null;
    String fileName = null;
    /**
     * Whole content of the update file, or null when the file is missing, unreadable or failed to
     * load; run and getMySequence read it without a null check, so a null ends in the catch block
     * of run.
     */
    byte[] fileData = null;
    /**
     * Stays 0 until the first reply that starts with WRITE_OK, then becomes 1 and is never raised
     * again.
     */
    int e5Count = 0;
    int MAXWAIT = 25000;


    MSL3UpdatePanel msl3UpdatePanel = null;

    public MSL3UpdatePanel getMsl3UpdatePanel() {
        return msl3UpdatePanel;
    }

    public void setMsl3UpdatePanel(MSL3UpdatePanel msl3UpdatePanel) {
        this.msl3UpdatePanel = msl3UpdatePanel;
    }


    public MSL3UpdateWriter(MSL3Device device) {
        super(device, "MSL3Writer_" + device.getName());
        fileName = device.getUpdateFile();
        file = new File(fileName);
        // The file is loaded only here, so later changes to it are not seen; on a missing or
        // unreadable file only a message is written and fileData stays null.
        if (!file.exists()) {
            write(file.getAbsolutePath() + " not exists");
        } else if (!file.canRead()) {
            write(file.getAbsolutePath() + " unable to read");
        } else {
            initFile();
        }
        e5Count = 0;
    }


    public void initFile() {
        try {
            // The whole file goes into one array sized from File.length cast to int.
            int length = (int) file.length();
            fileData = new byte[length];
            FileInputStream f = new FileInputStream(file);
            f.read(fileData, 0, length);
            f.close();
        } catch (Exception ex) {
            // A failed read leaves fileData null rather than partly filled.
            fileData = null;
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            // Cleared before sending so that only a reply to this start sequence, accepted in
            // deviceReceive, can set it.
            received = false;
            EndFinder endFinder = getEndFinder();
            write("Send sequence. Wait...(max " + (endFinder.getMaxTimeOut() / 1000) + "sec)\r\n");
            // Registering this writer as reader makes the device pass replies to deviceReceive.
            device.setReader(this);
            // received is checked right after this send returns, so blocks are only sent if
            // deviceReceive accepted the start sequence.
            device.send(getMySequence(), endFinder);

            // Pause taken from the device after each block that is sent without an end finder.
            long blockWait = device.getUpdateTimeOut();
            if (received) {
                int block = 100;
                device.setReader(this);
                byte[] b = null;
                int length = fileData.length;
                int i = 0;
                boolean end = false;
                // The last block, of 1 to 100 bytes, always goes through the else branch and sets
                // end. For 250 bytes the blocks are 0-100, 100-200 and 200-250; for 200 bytes they
                // are 0-100 and then 100-200 as the last block.
                while (i < length) {
                    if (i + block < length) {
                        b = new byte[block];
                        write("WRITE " + i + " - " + (i + block) + "\n");
                        System.arraycopy(fileData, i, b, 0, block);
                        if (i + block == length) {
                            end = true;
                        }
                        i = i + block;
                    } else {
                        int l = length - i;
                        write("WRITE " + i + " - " + (i + l) + "\n");
                        b = new byte[l];
                        System.arraycopy(fileData, i, b, 0, l);
                        i = i + l;
                        end = true;
                    }
                    if (end) {
                        if (!(device.getPort() instanceof torronex.TCPPort)) {
                            write("PLEASE WAIT... \n");
                            // On a serial port the last block waits for a reply with received
                            // reset, so the final reply decides success in deviceReceive and a
                            // missing reply is reported as failure in finally.
                            received = false;
                            device.send(b, getEndFinder());
                        } else {
                            // Over TCP the last block is sent like the others, with a pause
                            // instead of a wait for a reply.
                            device.send(b);
                            sleep(blockWait);
                        }
                    } else {
                        device.send(b);
                        sleep(blockWait);
                    }
                }
                // Over TCP run waits 10 seconds, then polls canConnect every 2 seconds up to 15
                // times; READY is written even if no connection comes back.
                if (device.getPort() instanceof torronex.TCPPort) {
                    write("PLEASE WAIT... \n");


                    TCPPort tcpPort = (TCPPort) device.getPort();
                    int x = 0;

                    while (x++ < 10) {
                        sleep(1000);
                        write(".");
                    }

                    x = 0;
                    // wait up to 30 sec for the device to accept connections again
                    while ((x++ < 15) && !tcpPort.canConnect())
                    {
                        sleep(2000);
                        write(".");
                    }
                    write("\nREADY\n");
                    // The panel is optional and is only told when the TCP path finishes.
                    if (msl3UpdatePanel != null) {
                        msl3UpdatePanel.updateReady();
                    }


                }
            }
        } catch (Exception e) {
            // Any exception, including one caused by a null fileData, ends the transfer here;
            // finally then reports failure only if received is false.
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            // The timeout listener is cleared on every exit path.
            device.getPort().setTimeOutListener(null);
            if (!received) {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }


    }

    @Override
    public EndFinder getEndFinder() {
        // Created once and reused for the start sequence and the serial last block.
        if (endFinder == null) {
            endFinder = new MSL3UpdateEndFinder(this);
        }
        return endFinder;
    }

    /**
     * Splits the char big-endian: 0x1234 gives {0x12, 0x34}.
     */
    public synchronized byte[] getBytes(char v) {
        byte[] b = new byte[2];
        b[1] = (byte) (v & 0xff);
        b[0] = (byte) ((v >> 8) & 0xff);
        return b;

    }//回傳short值，所佔有的byte[]

    /**
     * Keeps only the low 16 bits: 70000 becomes the short 4464, giving {0x11, 0x70}.
     */
    public synchronized byte[] getBytes(int i) {
        short v = (short) i;
        byte[] b = new byte[2];
        b[1] = (byte) (v & 0xff);
        b[0] = (byte) ((v >> 8) & 0xff);
        return b;

    }//回傳short值，所佔有的byte[]

    @Override
    public ModbusRequest getSequence() {
        // run sends getMySequence instead of this.
        return null;
    }

    /**
     * Builds the update start sequence: device address, key, CRC of the file,
     * file length and the Modbus CRC at the end.
     */
    public byte[] getMySequence() {
        // CRC of the whole file from calcCRC, high byte first.
        char[] crc = getCRCMSL(fileData);
        // The length is cast to char, so only its low 16 bits go into the sequence, high byte
        // first.
        byte[] b = getBytes((char) fileData.length);
        char[] fl = new char[2];
        fl[0] = (char) BitTool.uInt(b[0]);
        fl[1] = (char) BitTool.uInt(b[1]);
        char[] writeSequence = null;
        // Names ending in hex, in any case, get the first key. Other names get the second key,
        // which also fills slots 14 and 15; those slots stay 0 in the hex layout.
        if ((fileName != null) && fileName.toLowerCase().endsWith("hex")) {

            // Layout: 0 is the address, 1-11 the key, 12-13 the file CRC, 16-17 the file length
            // and 18-19 the Modbus CRC.
            char[] cs = new char[20];
            cs[1] = 'd';
            cs[2] = 'k';
            cs[3] = 'q';
            cs[4] = '0';
            cs[5] = 'm';
            cs[6] = '2';
            cs[7] = 'f';
            cs[8] = 'g';
            cs[9] = '7';
            cs[10] = '5';
            cs[11] = '4';
            cs[12] = crc[0];
            cs[13] = crc[1];
            cs[16] = fl[0];
            cs[17] = fl[1];

            // Slots 18 and 19 only hold places; they are overwritten below with the Modbus CRC.
            cs[18] = 204;
            cs[19] = 204;
            writeSequence = cs;
        } else {

            char[] cs = new char[20];
            cs[1] = 'd';
            cs[2] = 's';
            cs[3] = 'm';
            cs[4] = '0';
            cs[5] = 'q';
            cs[6] = '3';
            cs[7] = 'a';
            cs[8] = 'z';
            cs[9] = '9';

            cs[10] = 'j';
            cs[11] = 'l';
            cs[12] = crc[0];
            cs[13] = crc[1];
            cs[14] = '2';
            cs[15] = 'T';
            cs[16] = fl[0];
            cs[17] = fl[1];

            cs[18] = 204;
            cs[19] = 204;
            writeSequence = cs;
        }


        // The address is set before the Modbus CRC is computed, so the CRC covers it.
        writeSequence[0] = (char) device.getDeviceAddress();


        // getCRC skips the last two chars, so the CRC covers bytes 0 to 17 and then fills slots 18
        // and 19.
        char[] crcModbus = getCRC(toBytes(writeSequence));
        writeSequence[writeSequence.length - 2] = crcModbus[0];
        writeSequence[writeSequence.length - 1] = crcModbus[1];

        return toBytes(writeSequence);
    }

    public byte[] toBytes(char[] d) {
        byte[] b = new byte[d.length];
        for (int i = 0; i < d.length; i++) {
            // Keeps the low 8 bits of each char: an address of 300 would be sent as 44.
            b[i] = (byte) (d[i] & 0xff);
        }
        return b;
    }

    @Override
    public void deviceReceive(byte[] data) {

        // Null or empty data counts as failure and stops the writer.
        if ((data != null) && (data.length > 0)) {
            try {
                // The first reply must start with WRITE_OK; that marks the start sequence accepted
                // and moves e5Count to 1.
                if ((e5Count == 0) && (uInt(data[0]) == WRITE_OK)) {
                    received = true;
                    write("E5 OK\r\n");

                    e5Count++;

                } else if ((e5Count >= 1) && (new String(data, Toolbox.getDefaultCharset())).indexOf("SV9") >= 0) {
                    // SV9 is tested before the newline and ! checks, so a status line holding SV9
                    // counts as success instead of just being echoed.
                    received = true;
                    write("UPDATE OK\r\n" + new String(data, Toolbox.getDefaultCharset()) + "\r\n");
                } else if ((e5Count >= 1) && (new String(data, Toolbox.getDefaultCharset()).indexOf("\n") >= 0)) {
                    // Text with a newline or ! is progress, echoed without changing received.
                    write(new String(data, Toolbox.getDefaultCharset()));

                } else if ((e5Count >= 1) && (new String(data, Toolbox.getDefaultCharset()).indexOf("!") >= 0)) {

                    write(new String(data, Toolbox.getDefaultCharset()));
                } else if ((e5Count >= 1) && (uInt(data[0]) == WRITE_OK)) {
                    // A later reply starting with WRITE_OK also counts as success.
                    received = true;
                    write("UPDATE OK\r\n");

                } else if (isPlusPlus(data)) {
                    // isPlusPlus is checked whatever e5Count is, so such a reply succeeds even
                    // before the first WRITE_OK.
                    write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
                    received = true;
                    write("UPDATE OK\r\n");
                } else {
                    // Unmatched replies after the first WRITE_OK are ignored.
                    if (e5Count == 0) {
                        writeError(this, 0, "NO E5 received\r\n");
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "set relay failed");
                ex.printStackTrace();
                stopIt();
            }
            // Cleared after each non-empty reply, whether it matched or not.
            device.getPort().setTimeOutListener(null);
        } else {
            writeError(this, 0, "set relay failed");
            stopIt();
        }

    }

    /**
     * True only for more than two bytes whose second byte is 43, the ASCII '+'.
     */
    public boolean isPlusPlus(byte[] data) {
        boolean ret = false;
        if (data.length > 2) {
            if (data[1] == 43) {
                ret = true;

            }
        }
        return ret;
    }


    /**
     * Returns the Modbus CRC of the data without its last two bytes.
     */
    public static synchronized char[] getCRC(byte[] data) {
        int[] crc = null;
        // The last two bytes are left out because the caller passes the sequence with its CRC
        // slots still in place.
        crc = ModbusBasic.calculateCRC(data, 0, data.length - 2);
        byte[] d = new byte[data.length - 2];
        System.arraycopy(data, 0, d, 0, d.length);
        char[] ret = new char[2];
        ret[0] = (char) crc[0];
        ret[1] = (char) crc[1];
        return ret;
    }

    /**
     * Returns the CRC of the whole data as two unsigned bytes, high byte first.
     */
    public static synchronized char[] getCRCMSL(byte[] data) {
        short crc = 0;
        char[] ret = new char[2];
        crc = calcCRC(data, 0, data.length);

        // The CRC is split high byte first, then each byte is widened to an unsigned 0-255.
        byte[] b = getBytes(crc);
        ret[0] = (char) BitTool.uInt(b[0]);
        ret[1] = (char) BitTool.uInt(b[1]);

        return ret;
    }


    public synchronized static byte[] getBytes(short v) {
        byte[] b = new byte[2];
        b[1] = (byte) (v & 0xff);
        b[0] = (byte) ((v >> 8) & 0xff);
        return b;

    }//回傳short值，所佔有的byte[]


    /**
     * Runs updateCRC over each byte from a zero start with mask 0x1021; getCRCMSL passes From 0
     * and the full length, which covers every byte.
     */
    public static synchronized short calcCRC(byte[] Buffer, int From, int Len) {

        short sCRC = 0, sMask = 4129;//0x1021;
        int i = From;
        byte[] b = new byte[Len];
        System.arraycopy(Buffer, 0, b, 0, Len);
        try {
            while (i < Len) {
                sCRC = updateCRC(sCRC, (short) (0xff & Buffer[i++]), sMask);
            }
            return sCRC;

        } catch (ArrayIndexOutOfBoundsException a) {
        }
        return 0;
    }

    /**
     * Feeds one byte most significant bit first. The byte moves to the top 8 bits, and at each
     * step a set top bit in sCRC xor sCh shifts and xors the mask. From sCRC 0, byte 0x01 with
     * mask 0x1021 gives 0x1021, because only the eighth step sees a set top bit.
     */
    static short updateCRC(short sCRC, short sCh, short sMask) {
        sCh <<= 8;
        for (byte i = 0; i < 8; i++) {
            if (((sCRC ^ sCh) & 0x8000) != 0) {
                sCRC = (short) ((sCRC << 1) ^ sMask);
            } else {
                sCRC <<= 1;
            }
            sCh <<= 1;
        }
        return sCRC;
    }

    // bit-reflected variant of updateCRC
    static short updateCRCr(short sCRC, short sCh, short sMask) {
        // Tests the low bit and shifts right, with no initial shift of sCh, so bits are taken
        // least significant first.
        for (byte i = 0; i < 8; i++) {
            if (((sCRC ^ sCh) & 0x0001) != 0) {
                sCRC = (short) ((sCRC >>> 1) ^ sMask);
            } else {
                sCRC >>>= 1;
            }
            sCh >>>= 1;
        }
        return sCRC;
    }

}
