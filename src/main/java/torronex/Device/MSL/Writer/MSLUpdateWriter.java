/*
 * Uploads the contents of a file to an MSL device in two phases. The constructor reads the whole
 * file into fileData. run first sends a framed header from getSequence that carries the file's CRC
 * and length. Once that header is acknowledged, run sends the file in 100-byte blocks, pausing
 * getUpdateTimeOut before each block. Only the final block waits on the end finder, and it resets
 * received, so the final reply decides success. deviceReceive uses e5Count to tell the header
 * acknowledgement apart from that final reply.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.MSL.MSLDevice;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

import java.io.File;
import java.io.FileInputStream;

public class MSLUpdateWriter extends MSLBasicWriter {

  File file = null;

  String fileName = null;

  byte[] fileData = null;

  /**
   * 0 until the header is acknowledged with a single WRITE_OK byte, and 1 afterwards. The later
   * branches of deviceReceive depend on this value.
   */
  int e5Count = 0;

  public MSLUpdateWriter(MSLDevice device, String fileName) {
    super(device, "MSLUpdateWriter_" + device.getName());
    this.fileName = fileName;
    file = new File(fileName);
    // If the file is missing or unreadable, fileData stays null. getSequence then throws in run,
    // the error is reported, and finally signals CHANGE_FAILED.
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
      int length = (int) file.length();
      fileData = new byte[length];
      FileInputStream input = new FileInputStream(file);
      input.read(fileData, 0, length);
      input.close();
    } catch (Exception ex) {
      // A failed read also leaves fileData null, with the same outcome in run.
      fileData = null;
      ex.printStackTrace();
    }
  }

  public void run() {
    try {
      this.received = false;
      EndFinder endFinder = getEndFinder();
      write("Send sequence. Wait...(max " + endFinder.getMaxTimeOut() / 1000 + "sec)\r\n");
      this.device.setReader(this);
      this.device.send(getSequence(), getEndFinder()); // Write and wait for the response data
      long eRead = this.device.getUpdateTimeOut();

      if (this.received) {
        int block = 100;
        this.device.setReader(this);
        byte[] b = null;
        int length = fileData.length;
        // Start offset of the final block. Example: 250 bytes give blocks at 0, 100 and 200,
        // and end is 200.
        int end = (length - 1) / block;
        end *= block;
        for (int i = 0; i < length; i += block) {
          // The test is strict, so an exact multiple still takes the else branch for its last
          // block. For example, with 200 bytes the block at 100 has l = 100.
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
          sleep(eRead);
          // Only the last block resets received and waits for a reply. Earlier blocks are sent
          // without an end finder.
          if (i == end) {
            write("PLEASE WAIT... \n");
            this.received = false;
            this.device.send(b, getEndFinder());
          } else {
            this.device.send(b);
          }
        }
      }

    } catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    } finally {
      this.device.getPort().setTimeOutListener(null);// Remove the timeout listener
      if (!received) {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
    }

  }

  public byte[] getSequence() {
    char[] crc = getCRC(fileData);
    // The length is cast to a 16-bit char, so only its low 16 bits are sent; a file of 65536 bytes
    // would be sent as length 0.
    byte[] lengthBytes = BitTool.getBytes((char) fileData.length);
    char[] lengthChars = { (char) BitTool.uInt(lengthBytes[0]), (char) BitTool.uInt(lengthBytes[1]) };
    char[] writeSequence = { 0x68, 0x13, 0x13, 0x68, 'S', 0x00, 0xFE, 'k', 'q', '0', 'm', '2', 'f', 'g', '7', '5', '4', crc[0], crc[1], '2',
        'T', lengthChars[0], lengthChars[1], 0x00, 0x16 };
    // Checksum over bytes 4..22 goes into byte 23
    for (int i = 4; i < 23; i++) {
      // The chars are summed into slot 23, which starts at 0. toBytes keeps only the low 8 bits,
      // so the checksum sent is this sum modulo 256.
      writeSequence[23] += writeSequence[i];
    }
    return toBytes(writeSequence);
  }

  public byte[] toBytes(char[] d) {
    byte[] b = new byte[d.length];
    for (int i = 0; i < d.length; i++) {
      b[i] = (byte) (d[i] & 0x00FF);
    }
    return b;
  }

  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 0) {
      try {
        // The header acknowledgement must be exactly one byte. A longer reply that starts with
        // WRITE_OK falls through to the error branch while e5Count is 0.
        if (e5Count == 0 && uInt(data[0]) == WRITE_OK && data.length == 1) {
          this.received = true;
          write("E5 OK\r\n");
          e5Count++;
        } else if (e5Count == 1 && uInt(data[0]) == WRITE_OK) {
          this.received = true;
          write("UPDATE OK\r\n");
        } else if (e5Count != 0 && isPlusPlus(data)) {
          write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
          this.received = true;
          write("UPDATE OK\r\n");
        } else if (e5Count != 0 && isAT(data)) {
          write(new String(data, Toolbox.getDefaultCharset()) + "\r\n");
          this.received = true;
          write("UPDATE OK\r\n");
        } else {
          writeError(this, 0, "NO E5 received");
        }
      } catch (Exception ex) {
        writeError(this, 0, "set relay failed");
        ex.printStackTrace();
      }
      this.device.getPort().setTimeOutListener(null); // Remove the timeout listener
    } else {
      writeError(this, 0, "set relay failed");
    }
  }

  public boolean isPlusPlus(byte[] data) {
    boolean ret = false;
    if (data.length > 2 && data[1] == 0x2B) {
      ret = true;
    }
    return ret;
  }

  public boolean isAT(byte[] data) {
    boolean ret = false;
    if (data.length > 2 && data[1] == 0x54) {
      ret = true;
    }
    return ret;
  }

  /**
   * Computes a CRC with polynomial 0x1021 and initial value 0 over the whole array. Its two bytes
   * are returned as unsigned values from 0 to 255, in the order BitTool.getBytes produces them.
   */
  public synchronized static char[] getCRC(byte[] data) {
    short crc = 0;
    char[] ret = new char[2];
    crc = CRCCalculator.calcCRC(data, 0, data.length, (short) 0x1021, 0);
    byte[] b = BitTool.getBytes(crc);
    ret[0] = (char) BitTool.uInt(b[0]);
    ret[1] = (char) BitTool.uInt(b[1]);
    return ret;
  }
}
