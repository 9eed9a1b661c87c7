/*
 * Sends a firmware file to a sequencer device. The constructor loads the whole file into memory,
 * run checks that the file name fits the hardware variant, sends a 20-byte start frame built by
 * getMySequence and, once the device has answered, streams the file in 100-byte blocks.
 * deviceReceive interprets each reply, counts the first 0xE5 in e5Count and sets received, which
 * run reads both to decide whether to continue and to report failure. Two checksums are used: a
 * CRC-16 with polynomial 0x1021 over the file and the Modbus CRC over the start frame.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.EndFinder;
import torronex.Gui.Device.Sequencer.SequencerUpdatePanel;
import torronex.TCPPort;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

public class SequencerUpdateWriter extends SequencerBasicWriter {
    File file = null;
    String fileName = null;
    byte[] fileData = null;
    /**
     * Counts the 0xE5 acknowledgements seen. After the first one, every later non-empty reply is
     * taken as the update result.
     */
    int e5Count = 0;
    int MAXWAIT = 25000;
    /**
     * Chooses the start-frame characters and which file names run refuses.
     */
    boolean isVario41 = false;
    SequencerUpdatePanel sequencerUpdatePanel = null;

    public SequencerUpdateWriter(SequencerDevice device) {
        super(device, "SV9UpdateWriter_" + device.getName());
        isVario41 = device.isVario41();
        fileName = device.getUpdateFile();

        file = new File(fileName);
        // If the file is missing or unreadable, only a message is written and fileData stays null.
        // getMySequence then throws a NullPointerException, which run's catch reports as an error.
        if (!file.exists()) {
            write(file.getAbsolutePath() + " not exists");
        } else if (!file.canRead()) {
            write(file.getAbsolutePath() + " unable to read");
        } else {
            initFile();
        }
        e5Count=0;
    }

    public SequencerUpdatePanel getSequencerUpdatePanel() {
        return sequencerUpdatePanel;
    }

    public void setSequencerUpdatePanel(SequencerUpdatePanel sequencerUpdatePanel) {
        this.sequencerUpdatePanel = sequencerUpdatePanel;
    }

    public void initFile() {
        try {
            // The length is cast to int and one read call fills the buffer. On any exception
            // fileData is reset to null.
            int length = (int) file.length();
            fileData = new byte[length];

            FileInputStream f = new FileInputStream(file);
            f.read(fileData, 0, length);
            f.close();
        } catch (Exception ex) {
            fileData = null;
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            received = false;
            EndFinder endFinder = getEndFinder();

            write("Send sequence. Wait...(max " + endFinder.getMaxTimeOut() / 1000 + "sec)\r\n");
            // A lower-cased name containing vario41.bin is refused on Vario4 hardware, and one
            // containing vario4.bin on Vario4.1 hardware. Both return before anything is sent, and
            // the finally block then reports failure because received is still false.
            if (isVario41 == false) {
                if (device.getUpdateFile() != null && device.getUpdateFile().toLowerCase().indexOf("vario41.bin") >= 0) {
                    write("Ungültige Datei für diese Hardwareversion\r\n");
                    return;
                }
            } else {
                if (device.getUpdateFile() != null && device.getUpdateFile().toLowerCase().indexOf("vario4.bin") >= 0) {
                    write("Ungültige Datei für diese Hardwareversion\r\n");
                    return;
                }
            }
            if (isVario41) {
                write("Type Vario4.1\r\n");
            } else {
                write("Type Vario4\r\n");
            }
            // Registering this writer as reader routes the start frame's reply to deviceReceive.
            // run goes on to the blocks only if received is set by the time send returns.
            device.setReader(this);
            device.send(getMySequence(), endFinder);
            long blockWait=device.getBlockWait();
            if (received) {
                int block = 100;
                device.setReader(this);
                byte[] b = null;
                // Chunks are cut 100 bytes at a time until the rest fits in one. For 250 bytes the
                // chunks are 0-100, 100-200 and 200-250; for exactly 200 bytes the second chunk
                // already takes the else branch. Each chunk waits the device's block wait before
                // it is sent.
                for(int i=0,length=fileData.length;i<length;) {
                    if ((i + block) < length) {
                        b = new byte[block];
                        write("WRITE " + i + " - " + (i + block) + "\n");
                        System.arraycopy(fileData, i, b, 0, block);
                        i += block;
                    } else {
                        int l = length - i;
                        write("WRITE " + i + " - " + (i + l) + "\n");
                        b = new byte[l];
                        System.arraycopy(fileData, i, b, 0, l);
                        i += l;
                    }
                    sleep(blockWait);
                    // The last chunk is sent here only over TCP. Over other ports it stays in b
                    // and is sent after the loop with an end finder, so the device's final answer
                    // is awaited.
                    if (i < length || device.getPort() instanceof TCPPort) {
                        device.send(b);
                    }
                }
                // Over TCP the writer waits 5 s, then polls canConnect up to 15 times at 2 s
                // intervals, about 35 s at most. It reports READY whether or not a connection
                // succeeded.
                if (device.getPort() instanceof TCPPort) {
                    write("PLEASE WAIT... \n");
                    TCPPort tcpPort = (TCPPort) device.getPort();
                    int x = 0;
                    while (x++ < 5) {
                        sleep(1000L);
                        write(".");
                    }
                    x = 0;
                    while (x++ < 15) {
                        if (tcpPort.canConnect()) {
                            break;
                        } else {
                            sleep(2000L);
                            write(".");
                        }
                    }
                    write("READY\n");
                    if (sequencerUpdatePanel != null) {
                        sequencerUpdatePanel.updateReady();
                    }
                } else {
                    write("PLEASE WAIT... \n");
                    // The flag is reset so that only an answer to this last block counts as
                    // success in the finally block.
                    received = false;
                    device.send(b, getEndFinder());
                }
            }
        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            device.getPort().setTimeOutListener(null);
            // Reports 9999 when the start or, over a non-TCP port, the last block got no accepted
            // reply. A successful reply is not reported here.
            if (!received) {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            }
        }
    }

    public EndFinder getEndFinder() {
        return new SequencerUpdateEndFinder(this);
    }

    /**
     * Splits a char into two bytes, high byte first; for example 300 (0x012C) gives {0x01, 0x2C}.
     */
    public synchronized byte[] getBytes(char v) {
        byte[] b = new byte[2];
        b[1] = (byte) (v & 0xFF);
        b[0] = (byte) (v >> 8 & 0xFF);

        return b;
    }

    public synchronized byte[] getBytes(int i) {
        // Values outside the short range wrap, so 70000 becomes 4464 (0x1170). (byte) 0xFF widens
        // to -1, so the mask keeps every bit and the byte casts alone trim each part to 8 bits.
        short v = (short) i;
        byte[] b = new byte[2];
        b[1] = (byte) (v & (byte) 0xFF);
        b[0] = (byte) (v >> 8 & (byte) 0xFF);
        return b;
    }


    public ModbusRequest getSequence() {
        return null;
    }

    /**
     * Builds the start frame of the update: device address, key,
     * file checksum, file length and Modbus CRC.
     */
    public byte[] getMySequence() {
        // The file checksum and the file length are each stored as two bytes, high byte first. The
        // length is cast to char, so a file above 65535 bytes is stored modulo 65536.
        char[] crc = getCRCMSL(fileData);

        byte[] b = getBytes((char) fileData.length);
        char[] FL = new char[2];
        FL[0] = (char) BitTool.uInt(b[0]);
        FL[1] = (char) BitTool.uInt(b[1]);

        char[] writeSequence = null;
        // Both variants share one layout: index 0 address, 1-11 fixed characters, 12-13 file CRC,
        // 14-15 fixed characters, 16-17 file length and 18-19 Modbus CRC. The 204 values only
        // reserve the last two slots, which getCRC leaves out and the lines below overwrite.
        if (isVario41) {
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
            cs[16] = FL[0];
            cs[17] = FL[1];
            cs[18] = 204;
            cs[19] = 204;

            writeSequence = cs;
        } else {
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
            cs[14] = '2';
            cs[15] = 'T';
            cs[16] = FL[0];
            cs[17] = FL[1];
            cs[18] = 204;
            cs[19] = 204;
            writeSequence = cs;
        }
        writeSequence[0] = (char) device.getDeviceAddress();
        // The address is set before the CRC is taken over the first 18 bytes, so the checksum
        // covers it.
        char[] crcModbus = getCRC(toBytes(writeSequence));
        writeSequence[writeSequence.length - 2] = crcModbus[0];
        writeSequence[writeSequence.length - 1] = crcModbus[1];
        return toBytes(writeSequence);
    }


    public byte[] toBytes(char[] d) {
        // Only the low 8 bits of each char are kept.
        byte[] b = new byte[d.length];
        for (int i = 0; i < d.length; i++) {
            b[i] = (byte) (d[i] & 0xFF);
        }
        return b;
    }

    public void deviceReceive(byte[] data) {

        // Before any 0xE5, a reply is accepted only if its first byte is 0xE5 or its second byte
        // is '+'. After the first 0xE5, any non-empty reply sets received and is shown as the
        // update result.
        if (data != null && data.length > 0) {
            try {
                if (e5Count == 0 && uInt(data[0]) == 0xE5) {
                    received = true;

                    write("E5 OK\r\n");
                    e5Count++;
                } else if (e5Count >= 1) {
                    received = true;

                    write("UPDATE OK\r\n" + new String(data, Toolbox.getDefaultCharset()) + "\r\n");
                } else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("\n") >= 0) {
                    write(new String(data, Toolbox.getDefaultCharset()));
                } else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("!") >= 0) {
                    write(new String(data, Toolbox.getDefaultCharset()));
                } else if (e5Count >= 1 && uInt(data[0]) == 0xE5) {
                    received = true;

                    write("UPDATE OK\r\n");
                } else if (isPlusPlus(data)) {
                    write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");

                    received = true;
                    write("UPDATE OK\r\n");

                } else if (e5Count == 0) {
                    writeError(this, 0, "NO E5 received\r\n");
                }
            } catch (Exception ex) {
                writeError(this, 0, "set relay failed");
                ex.printStackTrace();
            }
            device.getPort().setTimeOutListener(null);
        } else {
            writeError(this, 0, "set relay failed");
        }
        // stopIt runs after every reply, including empty or rejected ones.
        stopIt();
    }

    public boolean isPlusPlus(byte[] data) {
        boolean ret = false;
        // At least three bytes are needed, and only the second byte is checked.
        if (data.length > 2) {
            if (data[1] == '+') {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Modbus CRC16 of the frame without its last two bytes.
     *
     * @param data frame including the two CRC bytes
     * @return the two CRC bytes
     */
    public static synchronized char[] getCRC(byte[] data) {
        int[] crc = null;
        // The CRC covers all but the last two bytes, the slots it will fill, so the array must
        // hold at least two bytes.
        crc = ModbusBasic.calculateCRC(data, 0, data.length - 2);
        byte[] d = new byte[data.length - 2];
        System.arraycopy(data, 0, d, 0, d.length);
        char[] ret = new char[2];
        ret[0] = (char) crc[0];
        ret[1] = (char) crc[1];
        return ret;
    }

    public static synchronized char[] getCRCMSL(byte[] data) {
        // Returns the CRC-16 of the whole file as two chars in the range 0-255, high byte first.
        short crc = 0;
        char[] ret = new char[2];
        crc = calcCRC(data, 0, data.length);
        byte[] b = getBytes(crc);
        ret[0] = (char) BitTool.uInt(b[0]);
        ret[1] = (char) BitTool.uInt(b[1]);
        return ret;
    }

    public static synchronized byte[] getBytes(short v) {
        byte[] b = new byte[2];
        b[1] = (byte) (v & (byte) 0xFF);
        b[0] = (byte) (v >> 8 & (byte) 0xFF);

        return b;
    }

    /**
     * Computes an MSB-first CRC-16 with polynomial 0x1021 and initial value 0, the XMODEM
     * parameters. For the ASCII bytes "123456789" it gives 0x31C3. An
     * ArrayIndexOutOfBoundsException while reading makes the result 0.
     */
    public static synchronized short calcCRC(byte[] Buffer, int From, int Len) {
        // Init Vars
        short sMask = (short) 0x1021;
        short sCRC = (short) 0x0000;
        int i = From;
        byte[] b = new byte[Len];
        System.arraycopy(Buffer, 0, b, 0, Len);

        // Process Data
        try {
            while (i < Len) {
                sCRC = updateCRC(sCRC, (short) (Buffer[i++] & (short) 0xFF), sMask);
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            return 0;
        }
        // Return Result
        return (sCRC);
    }

    static short updateCRC(short sCRC, short sCh, short sMask) {
        // Moving the byte into the top 8 bits lets each of its bits meet the CRC's top bit in
        // turn, most significant first.
        sCh <<= 8;
        for (byte i = 0; i < 8; i++) {
            if (((sCRC ^ sCh) & 0x8000) != 0) {
                sCRC = (short) ((sCRC << 1) ^ sMask);
            } else {
                sCRC = (short) (sCRC << 1);
            }
            sCh = (short) (sCh << 1);
        }
        return sCRC;
    }

    static short updateCRCr(short sCRC, short sCh, short sMask) {
        // The reflected form tests the lowest bit and shifts right without sign.
        for (byte i = 0; i < 8; i++) {
            if (((sCRC ^ sCh) & 0x01) != 0) {
                sCRC = (short) ((sCRC >>> 1) ^ sMask);
            } else {
                sCRC = (short) (sCRC >>> 1);
            }
            sCh = (short) (sCh >>> 1);
        }
        return sCRC;
    }
}
