/*
 * Sends a firmware file to an SV9 device in two phases. run first sends a 20-byte start frame
 * built by getSequence; once deviceReceive has seen 0xE5 and set received, run streams the file in
 * 50-byte blocks with a pause of device.getUpdateTimeOut() before each. The start frame carries
 * the file's CRC-16 (polynomial 0x1021, from getCRCMSL) and its length, and ends with a Modbus CRC
 * from getCRC. run and deviceReceive share received and e5Count: run clears received before the
 * start frame and again before the last block, and if it is still false in the finally block,
 * CHANGE_FAILED is reported.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.SV9.SV9Device;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

/**
 * <p>Description: writes a update file to a device</p>
 */
public class SV9UpdateWriter
    extends SV9BasicWriter {

  File file = null;
  String fileName = null;
  /**
   * Whole file content, loaded once by initFile. It stays null if the file is missing, unreadable
   * or fails to load; getSequence then throws inside run, which writes the error and reports
   * CHANGE_FAILED.
   */
  byte[] fileData = null;

  /**
   * Counts accepted 0xE5 answers; deviceReceive treats a packet as the start handshake only while
   * this is 0.
   */
  int e5Count = 0;

  /** maximum wait milliseconds */
  int MAXWAIT = 25 * 1000;

  /**
   * konstructor
   * @param device SV9Device
   * @param fileName String
   */
  public SV9UpdateWriter(SV9Device device, String fileName) {
    super(device, "SV9UpdateWriter_" + device.getName());

    this.fileName = fileName;

    file = new File(fileName);

    // A missing or unreadable file is only reported through write, and fileData then stays null.
    if (!file.exists()) {
      write(file.getAbsolutePath() + " not exists");
    }
    else if (!file.canRead()) {
      write(file.getAbsolutePath() + " unable to read");
    }
    else {
      initFile();
    }

    e5Count = 0;

  }

  public String getOwnerName() {
    return "SV9UpdateWriter_" + device.getName();
  }

  public void initFile() {

    try {
      int length = (int) file.length();

      fileData = new byte[length];

      FileInputStream f = new FileInputStream(file);

      f.read(fileData, 0, length);

      f.close();

    }
    catch (Exception ex) {
      // On any failure the buffer is dropped, so callers see null rather than a partly filled
      // array.
      fileData = null;
      ex.printStackTrace();
    }

  }

  public void run() {
    try {
      received = false;

      write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");

      device.setReader(this);

      // deviceReceive sets received when the device's first answer starts with 0xE5; the file
      // blocks are sent only in that case.
      device.send(getSequence(), getEndFinder());

      long blockTimeOut = device.getUpdateTimeOut();

      if (received) {

        int block = 50;

        device.setReader(this);
        byte[] b = null;

        int length = fileData.length;
        // end is the start offset of the last block: for a 120-byte file, (119 / 50) * 50 = 100,
        // so blocks start at 0, 50 and 100, and only the one at 100 waits for an answer.
        int end = (length - 1) / block;
        end = end * block;

        for (int i = 0; i < length; i += block) {

          // Full blocks take 50 bytes, and the remainder goes into a shorter final array, e.g. 20
          // bytes at offset 100 for a 120-byte file.
          if (i + block < length) {

            b = new byte[block];

            write("WRITE " + i + " - " + (i + block) + "\n");

            System.arraycopy(fileData, i, b, 0, block);

          }
          else {
            int l = length - i;

            write("WRITE " + i + " - " + (i + l) + "\n");

            b = new byte[l];

            System.arraycopy(fileData, i, b, 0, l);

          }

          // The pause comes before every block, including the first, so consecutive frames are at
          // least blockTimeOut milliseconds apart.
          sleep(blockTimeOut);

          // the last block waits for the device answer
          if (i == end) {
            write("PLEASE WAIT... \n");
            // Cleared so that only an answer to this last block, handled in deviceReceive, can
            // mark the update as successful in the finally block.
            received = false;
            device.send(b, getEndFinder());
          }
          else {
            device.send(b);
          }

        }

      }

    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally {
      // Runs on every exit path, including exceptions, so the timeout listener is always detached
      // and a missing final answer is reported as CHANGE_FAILED.
      device.getPort().setTimeOutListener(null);

      if (!received) {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED); // update failed
      }
    }
  }

  public EndFinder getEndFinder() {
    return new SV9UpdateEndFinder(this);
  }

  /**
   * Splits the 16-bit value into big-endian bytes: 300 (0x012C) gives {0x01, 0x2C}.
   */
  public synchronized byte[] getBytes(char v) {

    byte[] b = new byte[2];

    b[1] = (byte) (v & 0xff);
    b[0] = (byte) ( (v >> 8) & 0xff);

    return b;

  }

  /**
   * Keeps only the low 16 bits of i before splitting: 70000 becomes 4464 (0x1170), giving {0x11,
   * 0x70}.
   */
  public synchronized byte[] getBytes(int i) {

    short v = (short) i;

    byte[] b = new byte[2];

    b[1] = (byte) (v & 0xff);
    b[0] = (byte) ( (v >> 8) & 0xff);

    return b;

  }

  public byte[] getSequence() {

    char[] crc = getCRCMSL(fileData);

    // The char cast keeps the low 16 bits of the length, which fill the two length slots of the
    // frame.
    byte[] b = getBytes( (char) fileData.length);

    char[] fl = new char[2];
    fl[0] = (char) BitTool.uInt(b[0]);
    fl[1] = (char) BitTool.uInt(b[1]);

    char[] writeSequence = null;

    // Files whose names end in hex, in any case, get two zero bytes in the type slots; all others
    // get the characters 2 and T.
    if (fileName != null && fileName.toLowerCase().endsWith("hex")) {

      writeSequence = new char[] {
          0x00, // Device address, see below
          'X', // Entry code (placeholder)
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          crc[0], // CRC16 High Byte of the file data
          crc[1], // CRC16 Low Byte of the file data
          0x00,
          0x00,
          fl[0], // file length High Byte
          fl[1], // file length Low Byte
          0xCC, // replaced by the Modbus CRC below
          0xCC // replaced by the Modbus CRC below
      };

    }
    else { // CRC 2T

      writeSequence = new char[] {
          0x00, // Device address, see below
          'X', // Entry code (placeholder)
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          'X',
          crc[0], // CRC16 High Byte of the file data
          crc[1], // CRC16 Low Byte of the file data
          0x32,
          0x54, // 2T
          fl[0], // file length High Byte
          fl[1], // file length Low Byte
          0xCC, // replaced by the Modbus CRC below
          0xCC // replaced by the Modbus CRC below
      };

    }

    // The address must be written before the Modbus CRC is computed, because the CRC covers this
    // slot.
    writeSequence[0] = (char) device.getDeviceAddress();

    // getCRC leaves out the last two slots, so the 0xCC placeholders do not affect the checksum.
    char[] crcModbus = getCRC(toBytes(writeSequence));

    writeSequence[writeSequence.length - 2] = crcModbus[0];
    writeSequence[writeSequence.length - 1] = crcModbus[1];

    byte[] ret = toBytes(writeSequence);

    return ret;
  }

  /**
   * Keeps the low 8 bits of each char.
   */
  public byte[] toBytes(char[] d) {
    byte[] b = new byte[d.length];

    for (int i = 0; i < d.length; i++) {
      b[i] = (byte) (d[i] & 0xff);
    }

    return b;
  }

  /**
   * The order of the checks matters. The first packet must start with 0xE5 or match isPlusPlus;
   * after that, a packet containing Init Analogmessung or starting with 0xE5 again marks success,
   * while packets with a line break or ! are only logged. A null or empty packet, an unmatched
   * first packet or an exception ends the writer through stopIt.
   */
  public void deviceReceive(byte[] data) {

    if (data != null && data.length > 0) {

      try {

        if (e5Count == 0 && uInt(data[0]) == 0xE5) {
          received = true;
          write("E5 OK\r\n");
          e5Count++;
        }
        else if (e5Count >= 1 &&
                 new String(data, Toolbox.getDefaultCharset()).indexOf("Init Analogmessung") >= 0) {
          // Checked before the line-break branch, so a message containing both this text and a
          // newline counts as success.
          received = true;
          write("UPDATE OK\r\n" + new String(data, Toolbox.getDefaultCharset()) + "\r\n");
          device.dataChanged(this, SV9Device.CHANGE_UPDATE); // update OK
        }

        else if (e5Count >= 1 &&
                 new String(data, Toolbox.getDefaultCharset()).indexOf("\n") >= 0) {
          write(new String(data, Toolbox.getDefaultCharset()));
        }

        else if (e5Count >= 1 &&
                 new String(data, Toolbox.getDefaultCharset()).indexOf("!") >= 0) {
          write(new String(data, Toolbox.getDefaultCharset()));
        }

        else if (e5Count >= 1 && uInt(data[0]) == 0xE5) {
          received = true;
          device.dataChanged(this, SV9Device.CHANGE_UPDATE); // update OK
          write("UPDATE OK\r\n");
        }

        else if (isPlusPlus(data)) {
          write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
          received = true;
          device.dataChanged(this, SV9Device.CHANGE_UPDATE); // update OK
          write("UPDATE OK\r\n");
          stopIt();
        }

        else if (e5Count == 0) {
          writeError(this, 0, "NO E5 received\r\n");
          stopIt();

        }

      }
      catch (Exception ex) {
        writeError(this, 0, "update failed");
        ex.printStackTrace();
        stopIt();
      }

      // Cleared after every non-empty packet, whether or not it was accepted.
      device.getPort().setTimeOutListener(null);
    }
    else {
      writeError(this, 0, "update failed");
      stopIt();
    }
  }

  /**
   * True for packets longer than two bytes whose second byte is '+', such as the bytes of "++OK".
   */
  public boolean isPlusPlus(byte[] data) {

    boolean ret = false;

    if (data.length > 2 && data[1] == '+') {
      ret = true;
    }

    return ret;

  }

  /**
   * Returns the Modbus CRC of all bytes except the last two, as two chars in the order
   * ModbusBasic.calculateCRC yields them.
   */
  public static synchronized char[] getCRC(byte[] data) {

    int[] crc = null;

    crc = ModbusBasic.calculateCRC(data, 0, data.length - 2);

    byte[] d = new byte[data.length - 2];

    System.arraycopy(data, 0, d, 0, d.length);

    char[] ret = new char[2];
    ret[0] = (char) crc[0];
    ret[1] = (char) crc[1];

    return ret;
  }

  /**
   * CRC-16 over the whole array, returned high byte first as values 0 to 255.
   */
  public static synchronized char[] getCRCMSL(byte[] data) {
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

    b[1] = (byte) (v & 0xff);
    b[0] = (byte) ( (v >> 8) & 0xff);

    return b;

  }

  /**
   * Feeds bytes from index From up to, but not including, index Len into updateCRC, starting from
   * 0 with polynomial 0x1021. An index outside Buffer during the loop returns 0 instead of
   * throwing.
   */
  public static synchronized short calcCRC(byte[] Buffer, int From, int Len) {

    short sMask = 0x1021;
    short sCRC = 0;

    int i = From;
    byte[] b = new byte[Len];
    System.arraycopy(Buffer, 0, b, 0, Len);

    try {
      while (i < Len) {
        sCRC = updateCRC(sCRC, (short) (0xff & Buffer[i++]), sMask);
      }
      return sCRC;
    }
    catch (ArrayIndexOutOfBoundsException ex) {
      return 0;
    }

  }

  /**
   * Processes one byte, most significant bit first. The byte is moved into the top 8 bits, and
   * each round shifts the CRC left, XORing in the polynomial when the top bits of CRC and data
   * differ. The casts to short keep the result at 16 bits.
   */
  static short updateCRC(short sCRC, short sCh, short sMask) {
    byte i;

    sCh <<= 8;

    for (i = 0; i < 8; i++) {
      if (((sCRC ^ sCh) & 0x8000) != 0) {
        sCRC = (short) ( (sCRC << 1) ^ sMask);
      }
      else {
        sCRC = (short) (sCRC << 1);
      }

      sCh = (short) (sCh << 1);
    }

    return sCRC;
  }

  /**
   * Bit-reversed counterpart of updateCRC: it tests bit 0 and shifts right, so the byte is
   * processed least significant bit first.
   */
  static short updateCRCr(short sCRC, short sCh, short sMask) {
    byte i;

    for (i = 0; i < 8; i++) {
      if (((sCRC ^ sCh) & 0x0001) != 0) {
        sCRC = (short) ( (sCRC >>> 1) ^ sMask);

      }
      else {
        sCRC = (short) (sCRC >>> 1);

      }

      sCh = (short) (sCh >>> 1);

    }

    return sCRC;
  }
}
