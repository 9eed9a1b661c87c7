/*
 * Loads a firmware file named by the device and sends a 20-byte header carrying the file's
 * CRC-CCITT and length. If the device acknowledges it, the writer streams the file in 100-byte
 * blocks. run drives this sequence. deviceReceive gets the replies and sets the shared received
 * flag. The first reply starting with 0xE5 counts as the header acknowledgement and advances
 * e5Count. After that, "SV9", a leading 0xE5 or a '+' in the second byte marks success. If
 * received is still false when run ends, the device gets CHANGE_FAILED.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.MSL3.Writer.MSL3UpdateEndFinder;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

public class AD08UpdateWriter extends AD08BasicWriter {
    File file = null;
    String fileName = null;
    byte[] fileData = null;
    int e5Count = 0;
    int MAXWAIT = 25000;

    public AD08UpdateWriter(AD08Device device) {
	super(device, "AD08UpdateWriter_" + device.getName());

	// If the file is missing or unreadable, fileData stays null. getMySequence then throws when it
	// reads the length, and run's catch and finally report the failure.
	fileName = device.getUpdateFile();
	file = new File(fileName);
	if (!file.exists()) {
	    write(file.getAbsolutePath() + " not exists");
	} else if (!file.canRead()) {
	    write(file.getAbsolutePath() + " unable to read");
	} else {
	    initFile();
	}
	e5Count = 0;

    }

    /**
     * Reads the whole file into memory with one read call. Any exception resets fileData to null.
     */
    public void initFile() {
	try {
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
	    // The maximum timeout is in milliseconds and is divided by 1000 to show seconds.
	    write("Send sequence. Wait...(max " + endFinder.getMaxTimeOut() / 1000 + "sec)\r\n");
	    device.setReader(this);
	    device.send(getMySequence(), endFinder);
	    // Pause slept before each block is sent.
	    long blockWait = device.getUpdateTimeOut();
	    // Set only by deviceReceive once the header has been acknowledged. Without that, no block
	    // is sent.
	    if (received) {
		int block = 100;
		device.setReader(this);
		byte[] b = null;
		int length = fileData.length;
		// end is the start of the last block. For 250 bytes, end is 200, so
		// blocks 0-100 and 100-200 are sent plainly and 200-250 waits for a reply.
		int end = ((length - 1) / block);
		end = end * block;
		// When the length is an exact multiple of the block size, the last block is full. For
		// example, with 200 bytes, end is 100, so block 100 to 200 is the one that waits for a
		// reply.
		for (int i = 0; i < length; i += block) {
		    if (i + block < length) {
			b = new byte[block];
			write("WRITE " + i + " - " + (i + block) + "\n");
			System.arraycopy(fileData, i, b, 0, block);
		    } else {
			int l = length - i;
			write("WRITE " + i + " - " + (i + l) + "\n");
			b = new byte[l];
			System.arraycopy(fileData, i, b, 0, l);
		    }
		    sleep(blockWait);
		    if (i == end) {
			write("PLEASE WAIT... \n");
			// Cleared so that only a reply to the last block can count as success when the finally
			// block checks it.
			received = false;
			device.send(b, getEndFinder());
		    } else {
			// Intermediate blocks are sent without an end finder, so no reply is awaited for them.
			device.send(b);
		    }

		}
	    }
	} catch (Exception e) {
	    write("Error:" + e.getMessage() + "\r\n");
	    e.printStackTrace();
	} finally {
	    // Runs on success, on failure and on exceptions alike.
	    device.getPort().setTimeOutListener(null);
	    // 9999 is reported when the header or the last block got no accepted reply.
	    if (!received) {
		device.dataChanged(this, BasicDevice.CHANGE_FAILED);
	    }
	}

    }

    @Override
    public EndFinder getEndFinder() {
	// Created lazily and reused. Note that this is the MSL3 update end finder, not
	// AD08UpdateEndFinder.
	if (endFinder == null) {
	    endFinder = new MSL3UpdateEndFinder(this);
	}
	return endFinder;
    }

    /**
     * Splits a 16-bit value into two bytes, high byte first; for example, 0x1234 gives {0x12,
     * 0x34}.
     */
    public synchronized byte[] getBytes(char v) {

	byte[] b = new byte[2];
	b[1] = (byte) (v & 0xff);
	b[0] = (byte) ((v >> 8) & 0xff);

	return b;
    }

    /**
     * The int is cut to 16 bits first. For example, 70000 (0x11170) becomes 0x1170 and gives
     * {0x11, 0x70}.
     */
    public synchronized byte[] getBytes(int i) {
	short v = (short) i;

	byte[] b = new byte[2];
	b[1] = (byte) (v & 0xff);
	b[0] = (byte) ((v >> 8) & 0xff);

	return b;
    }

    @Override
    public ModbusRequest getSequence() {
	// Returns null because run sends its own header from getMySequence instead.
	return null;
    }

    /**
     * Builds the 20-byte header. Byte 0 is the device address and bytes 1 to 11 are fixed
     * characters. Bytes 12 and 13 hold the file CRC, high byte first. Bytes 14 and 15 depend on
     * the file type. Bytes 16 and 17 hold the file length, keeping only its low 16 bits. The
     * Modbus CRC is put in the last two bytes.
     */
    public byte[] getMySequence() {
	char[] crc = getCRCMSL(fileData);
	byte[] b = getBytes((char) fileData.length);
	char[] fl = new char[2];
	fl[0] = (char) BitTool.uInt(b[0]);
	fl[1] = (char) BitTool.uInt(b[1]);

	char[] writeSequence = null;
	char adress = device.getDeviceAddressAsChar();
	// For names ending in "hex" in any case, bytes 14 and 15 stay as zero chars; all other files
	// get '2' and 'T'.
	if (fileName != null && fileName.toLowerCase().endsWith("hex")) {
	    char[] cs = new char[20];
	    cs[0] = adress;
	    cs[1] = 'd';
	    cs[2] = 't';
	    cs[3] = 'n';
	    cs[4] = '1';
	    cs[5] = 'r';
	    cs[6] = '4';
	    cs[7] = 'b';
	    cs[8] = 'a';
	    cs[9] = '0';
	    cs[10] = 'k';
	    cs[11] = 'm';
	    cs[12] = crc[0];
	    cs[13] = crc[1];
	    cs[16] = fl[0];
	    cs[17] = fl[1];
	    cs[18] = (char) 0xCC;
	    cs[19] = (char) 0xCC;

	    writeSequence = cs;
	} else {

	    writeSequence = new char[] { adress, 'd', 't', 'n', '1', 'r', '4', 'b', 'a', '0', 'k', 'm', crc[0], crc[1], '2', 'T', fl[0], fl[1], (char) 0xCC, (char) 0xCC };
	}
	// Overwrites the character placed from getDeviceAddressAsChar with the numeric address before
	// the CRC is calculated.
	writeSequence[0] = (char) device.getDeviceAddress();
	// getCRC covers every byte except the last two, so the 0xCC placeholders do not affect the
	// result.
	char[] crcModbus = getCRC(toBytes(writeSequence));
	writeSequence[writeSequence.length - 2] = crcModbus[0];
	writeSequence[writeSequence.length - 1] = crcModbus[1];
	return toBytes(writeSequence);
    }

    /**
     * Keeps only the low 8 bits of each char.
     */
    public byte[] toBytes(char[] d) {
	byte[] b = new byte[d.length];
	for (int i = 0; i < d.length; i++) {
	    b[i] = (byte) (d[i] & 0xff);
	}
	return b;
    }

    @Override
    public void deviceReceive(byte[] data) {
	if (data != null && data.length > 0) {
	    try {
		// Works as a small state machine on e5Count. Only the first reply can be the header
		// acknowledgement (0xE5 = 229).
		if (e5Count == 0 && uInt(data[0]) == 229) {
		    received = true;
		    write("E5 OK\r\n");
		    e5Count++;
		} else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("SV9") >= 0) {
		    received = true;
		    write("UPDATE OK\r\n" + new String(data, Toolbox.getDefaultCharset()) + "\r\n");
		} else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("\n") >= 0) {
		    write(new String(data, Toolbox.getDefaultCharset()));
		} else if (e5Count >= 1 && new String(data, Toolbox.getDefaultCharset()).indexOf("!") >= 0) {
		    write(new String(data, Toolbox.getDefaultCharset()));
		} else if (e5Count >= 1 && uInt(data[0]) == 229) {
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

		stopIt();
	    }
	    // Cleared only for non-empty replies. An empty reply stops the writer instead.
	    device.getPort().setTimeOutListener(null);
	} else {
	    writeError(this, 0, "set relay failed");
	    stopIt();
	}

    }

    public boolean isPlusPlus(byte[] data) {
	boolean ret = false;
	// Needs at least three bytes, with '+' at index 1.
	if (data.length > 2 && data[1] == '+') {
	    ret = true;
	}

	return ret;
    }

    public synchronized static char[] getCRC(byte data[]) {
	int crc[] = null;

	// The CRC spans from index 0 to length minus 2. Data shorter than two bytes makes the array
	// size negative and throws.
	crc = ModbusBasic.calculateCRC(data, 0, data.length - 2);
	byte[] d = new byte[data.length - 2];
	System.arraycopy(data, 0, d, 0, d.length);

	char[] ret = new char[2];
	ret[0] = (char) crc[0];
	ret[1] = (char) crc[1];

	return ret;
    }

    /**
     * Computes CRC-CCITT over the whole array and splits it high byte first into two chars, each
     * from 0 to 255. An empty array gives {0, 0}.
     */
    public synchronized static char[] getCRCMSL(byte data[]) {
	short crc = 0;
	char[] ret = new char[2];
	crc = calcCRC(data, 0, data.length);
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
    }

    /**
     * CRC-CCITT (mask 0x1021) over Buffer from index From up to index Len.
     */
    public synchronized static short calcCRC(byte Buffer[], int From, int Len) {

	// Uses initial value 0 and shifts most significant bit first. Len is an end index, not a
	// count, and an out-of-range index returns 0 instead of throwing.
	short sMask = 0x1021;
	short sCRC = 0x0000;

	int i = From;
	byte[] b = new byte[Len];
	System.arraycopy(Buffer, 0, b, 0, Len);

	try {
	    while (i < Len) {
		sCRC = updateCRC(sCRC, (short) (Buffer[i++] & 0xFF), sMask);
	    }
	    return sCRC;
	} catch (ArrayIndexOutOfBoundsException e) {
	}
	return 0;
    }

    /**
     * The byte is shifted into bits 8 to 15 so that each loop compares its top bit with the CRC's
     * top bit. When they differ, the mask is XORed in after the shift.
     */
    static short updateCRC(short sCRC, short sCh, short sMask) {
	// CRC-CCITT, most significant bit first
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

    static short updateCRCr(short sCRC, short sCh, short sMask) {
	// reversed CRC-CCITT, least significant bit first
	for (byte i = 0; i < 8; i++) {
	    if (((sCRC ^ sCh) & 1) != 0) {
		sCRC = (short) ((sCRC >>> 1) ^ sMask);
	    } else {
		sCRC >>>= 1;
	    }
	    sCh >>>= 1;
	}
	return sCRC;
    }
}
