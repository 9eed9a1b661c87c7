/*
 * Builds and parses frames laid out as 0x68, length, length, 0x68, payload, a one-byte checksum
 * and the end byte 0x16. The length byte counts the payload, and the checksum is the byte sum of
 * the payload. The building constructors place the header, payload and end byte; getData
 * recomputes the checksum into the second-to-last byte, so payload written after construction is
 * covered.
 */
package torronex.Device.Vida84;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class Vida84Request extends BasicPara {
  public Vida84Request(byte[] d) {
    // Bytes before the first 0x68 are dropped; with no 0x68 the whole input is kept.
    int start = getStartX68(d);
    data = new byte[d.length - start];
    System.arraycopy(d, start, data, 0, d.length - start);
  }
  public Vida84Request(char[] sequence) {
    byte[] r = toBytes(sequence);
    // Six extra bytes hold the header, checksum and end byte: a 3-char sequence gives 9 bytes,
    // checksum at 7 and 0x16 at 8.
    data  = new byte[sequence.length + 6];
    byte[] b = new byte[4];
    b[0] = 0x68;
    b[1] = BitTool.convertToByte((short)sequence.length);
    b[2] = b[1];
    b[3] = 0x68;

    System.arraycopy(b, 0, data, 0, b.length);
    System.arraycopy(r, 0, data, 4, r.length);
    byte[] crc = getCRC();
    System.arraycopy(crc, 0, data, data.length - 2, 1);
    byte[] e = new byte[1];
    e[0] = 0x16;
    System.arraycopy(e, 0, data, data.length - 1, 1);
  }
  public Vida84Request(char[] sequence, int dataLength) {
    byte[] r = toBytes(sequence);
    // dataLength zero bytes are reserved after the sequence and counted in the length byte; the
    // checksum stays 0 until getData fills it.
    data  = new byte[sequence.length + 6 + dataLength];
    byte[] b = new byte[4];
    b[0] = 0x68;
    b[1] = BitTool.convertToByte((short)(sequence.length + dataLength));
    b[2] = b[1];
    b[3] = 0x68;

    System.arraycopy(b, 0, data, 0, b.length);
    System.arraycopy(r, 0, data, 4, r.length);
    byte[] e = new byte[1];
    e[0] = 0x16;
    System.arraycopy(e, 0, data, data.length - 1, 1);

  }

  public byte[] toBytes(short[] d) {
    byte[] b = new byte[d.length];
    for(int i = 0; i < d.length; i++) {
      b[i] = (byte)(d[i] & 0x00ff);
    }
    return b;
  }
  public byte[] toBytes(char[] d) {
    byte[] b = new byte[d.length];
    for(int i = 0; i < d.length; i++) {
      b[i] = (byte)(d[i] & 0x00ff);
    }
    return b;
  }
  public int getStartX68(byte[] d) {
    int start = 0;
    for(int i = 0; i < d.length; i++) {
      if(d[i] == 0x68) {
        start = i;
        break;
      }
    }
    return start;
  }

  @Override
  public byte[] getData() {
    byte[] crc = getCRC();
    System.arraycopy(crc, 0, data, data.length - 2, 1);
    return data;
  }

  public synchronized byte[] getCRCALT() {
    short crc = 0;

    // CRC over all bytes except the last three, with polynomial 0x1021 and start value 0, returned
    // low byte first.
    crc = CRCCalculator.calcCRC(data, 0, data.length - 3, (short) 0x1021,
                                0);
    return getBytes(crc);
  }
  // byte sum of the payload between the 4-byte header and the checksum/end bytes
  public synchronized byte[] getCRC() {
    byte[] b = new byte[1];
    b[0] = (byte)0;
    // Starting at 4 skips the header; stopping before length-2 leaves out the checksum and end
    // bytes.
    for(int i = 4; i < data.length - 2; i++) {
      b[0] += data[i];
    }
    return b;
  }

  public synchronized byte[] getCRC_Vida84() {
    short crc = 0;

    // Same CRC parameters, but the last eleven bytes are left out.
    crc = CRCCalculator.calcCRC(data, 0, data.length - 11, (short) 0x1021,
                                0);
    return getBytes(crc);
  }

  public static synchronized byte[] getBytes(short v) {
    byte[] b = new byte[2];
    // Little-endian: 0x1234 gives {0x34, 0x12}.
    b[0] = (byte) (v & 0xFF);
    b[1] = (byte) ( (v >> 8) & 0xFF);
    return b;
  }

  public static synchronized short[] getShorts(short v) {
    short[] b = new short[2];
    b[0] = (short) (v & 0x00ff);
    b[1] = (short) ( (v >> 8) & 0x00ff);
    return b;
  }

  /**
   * Writes the frame with a freshly computed checksum; errors are printed, not rethrown.
   */
  public void writeFile(String fileName) {
    try {
      FileOutputStream file = new FileOutputStream(
          fileName);

      file.write(getData());
      file.close();

    }
    catch(Exception e) {
      e.printStackTrace();
    }

  }

}
