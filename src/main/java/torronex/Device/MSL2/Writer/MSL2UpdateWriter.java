/*
 * Uploads a file's contents to the device in two phases. The constructor loads the whole file into
 * fileData. run first sends a header frame from getSequence that carries a CRC of the data and the
 * low 16 bits of its length. Only if deviceReceive accepts that reply does run stream fileData in
 * 200-byte blocks, pausing after each. deviceReceive uses e5Count to tell the header
 * acknowledgement apart from later replies that signal the end of the update.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.MSL2.MSL2Device;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

public class MSL2UpdateWriter extends MSL2BasicWriter
{
  File file = null;
  String fileName = null;
  byte[] fileData = null;
  /**
   * Zero until the header acknowledgement arrives, then 1; it never goes past 1.
   */
  int e5Count = 0;

  public MSL2UpdateWriter(MSL2Device device, String fileName) {
    super(device, "MSL2UpdateWriter_" + device.getName());
    this.fileName = fileName;
    this.file = new File(fileName);
    // If the file is missing or unreadable, fileData stays null; getSequence then throws on it
    // inside run, whose catch writes the error.
    if (!this.file.exists())
      write(this.file.getAbsolutePath() + " not exists");
    else if (!this.file.canRead())
      write(this.file.getAbsolutePath() + " unable to read");
    else {
      initFile();
    }
    this.e5Count = 0;
  }

  public void initFile()
  {
    try {
      // Reads the entire file into one array of the file's length; on any exception fileData is
      // set back to null.
      int l = (int)this.file.length();
      this.fileData = new byte[l];
      FileInputStream fis = new FileInputStream(this.file);
      fis.read(this.fileData, 0, l);
      fis.close();
    }
    catch (Exception ex) {
      this.fileData = null;
      ex.printStackTrace();
    }
  }

  public void run() {
    // Block size in bytes: a 450-byte file goes out as 0–200, 200–400 and a final 50-byte block
    // 400–450.
    int BLOCK = 200;
    try {
      write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + "sec)\r\n");
      this.device.setReader(this);
      this.device.send(getSequence(), getEndFinder());

      // True only after deviceReceive accepted the header reply; otherwise no block is sent and
      // the finally block reports failure.
      if (this.received) {
        this.device.setReader(this);
        byte[] b = null;

        int length = this.fileData.length;
        // The loop also stops early when active turns false, leaving the rest of the file unsent.
        for (int i = 0; (i < length) && (this.active); i += BLOCK) {
          // When i + BLOCK equals the length, the else branch copies a block of the same full
          // size.
          if (i + BLOCK < length) {
            b = new byte[BLOCK];
            write("WRITE " + i + " - " + (i + BLOCK) + "\n");
            System.arraycopy(this.fileData, i, b, 0, BLOCK);
          } else {
            int l = length - i;
            write("WRITE " + i + " - " + (i + l) + "\n");
            b = new byte[l];
            System.arraycopy(this.fileData, i, b, 0, l);
          }
          this.device.send(b);
          // The pause between blocks comes from device.getUpdateTimeOut(), which Thread.sleep
          // treats as milliseconds.
          Thread.sleep(this.device.getUpdateTimeOut());
        }
        // The final acknowledgement comes later through deviceReceive, not here.
        write("PLEASE WAIT... \n");
      }
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
      return;
    }
    finally {
      this.device.getPort().setTimeOutListener(null);
      if (!this.received)
        this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
    }
  }

  public byte[] getSequence()
  {
    char[] crc = getCRC(this.fileData);
    // The char cast keeps only the low 16 bits of the length: a 70000-byte file is announced as
    // 4464.
    byte[] b = BitTool.getBytes((char)this.fileData.length);
    char[] fileLength = { (char)BitTool.uInt(b[0]), (char)BitTool.uInt(b[1]) };

    // The CRC sits at 17–18 and the length at 21–22; index 23 starts at zero so the loop below can
    // add into it.
    char[] writeSequence = { 'h', '\023', '\023', 'h', 'S', '\000', '\u00fe', 'k', 'q', '0', 'm', '2', 'f', 'g', '7', '5', '4', crc[0], crc[1], '2', 'T', fileLength[0], fileLength[1], '\000', '\026' };

    // checksum at index 23: sum of the characters 4..22
    for (int i = 4; i < 23; i++) {
      // The sum can exceed 255 in a char, but toBytes keeps only its low byte, so the checksum
      // sent is the sum modulo 256.
      writeSequence[23] = (char)(writeSequence[23] + writeSequence[i]);
    }
    return toBytes(writeSequence);
  }

  public byte[] toBytes(char[] d)
  {
    byte[] b = new byte[d.length];
    for (int i = 0; i < d.length; i++) {
      // Masking keeps the low 8 bits of each char, so 0x1FF is sent as 0xFF.
      b[i] = (byte)(d[i] & 0xFF);
    }
    return b;
  }

  public void deviceReceive(byte[] data) {
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "set relay failed");
      return;
    }
    try
    {
      // The first WRITE_OK acknowledges the header, sets received so that run streams the file,
      // and moves e5Count to 1.
      if ((this.e5Count == 0) && (uInt(data[0]) == WRITE_OK)) {
        this.received = true;
        write("E5 OK\r\n");
        this.e5Count += 1;
      }
      else if ((this.e5Count == 1) && (uInt(data[0]) == WRITE_OK)) {
        this.received = true;
        write("UPDATE OK\r\n");
      } else if ((this.e5Count != 0) && (isPlusPlus(data))) {
        write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
        this.received = true;
        write("UPDATE OK\r\n");
      } else if ((this.e5Count != 0) && (isAT(data))) {
        write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
        this.received = true;
        write("UPDATE OK\r\n");
      } else {
        // Before the header acknowledgement, any reply other than WRITE_OK is rejected here.
        writeError(this, 0, "NO E5 received");
      }
    }
    catch (Exception ex) {
      writeError(this, 0, "set relay failed");
      ex.printStackTrace();
    }
    this.device.getPort().setTimeOutListener(null);
  }

  public boolean isPlusPlus(byte[] data)
  {
    boolean ret = false;
    // Requires at least three bytes and checks only index 1.
    if ((data.length > 2) && (data[1] == 43)) {
      ret = true;
    }
    return ret;
  }

  public boolean isAT(byte[] data) {
    boolean ret = false;
    if ((data.length > 2) && (data[1] == 84)) {
      ret = true;
    }
    return ret;
  }

  /**
   * Static and synchronized on the class; it returns a new array holding the two bytes from
   * BitTool.getBytes as unsigned chars.
   */
  public static synchronized char[] getCRC(byte[] data) {
    short crc = 0;
    char[] ret = new char[2];

    // The CRC covers all of data, with 4129 (0x1021) and 0 passed to CRCCalculator as given.
    crc = CRCCalculator.calcCRC(data, 0, data.length, (short)4129, 0);
    byte[] b = BitTool.getBytes(crc);
    ret[0] = (char)BitTool.uInt(b[0]);
    ret[1] = (char)BitTool.uInt(b[1]);
    return ret;
  }
}
