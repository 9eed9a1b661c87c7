/*
 * Builds and parses the modem's parameter block. The empty block holds a 0x0d header byte at 0,
 * "--" at 1 and 2, five value bytes at 3 to 7, CRC placeholders at 8 and 9, and "~~~" at 10 to 12.
 * setByte and getByte index from OFFSET. addString inserts zero-terminated texts ahead of the CRC
 * tail, and getString finds them by counting zeros. getData fills in the length and CRC in place,
 * and checkCRC recomputes the CRC over the same range and compares it.
 */
package torronex.Device.GSMModem;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

public class GSMModemPara {

  protected byte[] data = null;

  int OFFSET = 3;

  int POS_LENGTH = 0;

  /**
   * Constructor
   */
  public GSMModemPara() {
    data = new byte[13];
    data[0] = 0x0d;
    data[1] = '-';
    data[2] = '-';
    data[3] = 0;
    data[4] = 0;
    data[5] = 0;
    data[6] = 0;
    data[7] = 0;
    data[8] = 12;
    data[9] = 12;
    data[10] = '~';
    data[11] = '~';
    data[12] = '~';
  }

  public void setByte(int pos,int b) {
      data[pos+OFFSET] = BitTool.convertToByte(b);
  }

  public void addString(String text) {
      // The text is inserted one past the last zero found from index 8. On an empty block there is
      // none, so "AB" lands at 8 and 9, with a zero at 10 and the tail after it; a following "C"
      // then starts at 11.
      byte[] s = text.getBytes();
      byte[] buffer = new byte[data.length + s.length + 1];
      int zeroCount = 0;
      int startPos = 8;
      for (int i = startPos; i < data.length; i++) {
        if (data[i] == 0) {
          zeroCount++;
          startPos = i + 1;
        }
      }
      System.arraycopy(data, 0, buffer, 0, startPos);
      System.arraycopy(s, 0, buffer, startPos, s.length);
      buffer[startPos + s.length] = 0;
      System.arraycopy(data, startPos, buffer, startPos + s.length + 1, data.length - startPos);
      data = buffer;
  }

  public GSMModemPara(byte[] d) {
        // A reply that starts with '~' and is longer than three bytes has its first three bytes
        // dropped; any other input is copied whole.
        if (d.length > 3 && d[0] == '~') {
            data = new byte[d.length - 3];
            System.arraycopy(d, 3, data, 0, d.length - 3);
        }else {
            data = new byte[d.length];
            System.arraycopy(d, 0, data, 0, d.length);
        }
  }

  /**
   * getData
   * @return byte[]
   */
  public byte[] getData() {
    // The length byte must be written before the CRC, because the CRC range starts at POS_LENGTH
    // and includes it. With "Hallo", "ABCD" and "12345" added, the block is 13+6+5+6 = 30 bytes
    // long, so byte 0 becomes 29.
    data[0] = BitTool.convertToByte(data.length-1);
    System.arraycopy(getCRC(),0,data,data.length - 5,2);
    return data;
  }

  /**
   * getCRC.
   * @return byte[]
   */
  public synchronized byte[] getCRC() {
      short crc = 0;
         // The CRC covers every byte before the two CRC bytes at length-5 and length-4.
         crc = calcCRC(POS_LENGTH, data.length - 5);
      return BitTool.getBytes(crc);
  }

  /**
   * checkCRC. Check CRC.
   * @return boolean
   */
  public boolean checkCRC() {
        // Blocks of six bytes or fewer are rejected outright.
        if (data.length > 6) {
          byte[] b1 = getCRC();
          byte[] b2 = new byte[2];
          System.arraycopy(data, data.length - 5, b2, 0, 2);
          if (b1[0] == b2[0] && b1[1] == b2[1]) {
            return true;
          }else
            return false;
          }else {
            return false;
          }
  }

  /**
   * The CRC is the sum of signed bytes into a short, wrapping on overflow; for example, bytes 1, 2
   * and -1 give 2. A range outside the array yields 0.
   */
  public synchronized short calcCRC(int from, int till) {
      short sCRC = 0;
      try {
          for (int i = from; i < till; i++) {
              sCRC += data[i];
          }
          return sCRC;
      }catch (ArrayIndexOutOfBoundsException a) {
         return 0;
      }
  }

  public char getByteAsChar(int start) {
    byte[] b = new byte[1];
    System.arraycopy(data, start + OFFSET, b, 0, 1);
    return BitTool.readChar(b);
  }

   public byte getByte(int start) {
    byte[] b = new byte[1];
    System.arraycopy(data, start + OFFSET, b, 0, 1);
    return b[0];
  }

    /**
     * String i runs from just after the i-th zero (or from 8 for i = 0) up to the next zero. With
     * the data in main, index 1 gives "ABCD", and an index with no matching zero gives "".
     */
    public String getString(int index) {
      String ret = "";
      int zeroCount = -1;
      int startPos = 8;
      int l = 0;
      byte[] buffer = null;
      for (int i = 8; i < data.length; i++) {
        if (data[i] == (byte)0) {
          if (++zeroCount == index) {
            l = i - startPos;
            buffer = new byte[l];
            System.arraycopy(data, startPos, buffer, 0, l);
            ret = new String(buffer, Toolbox.getDefaultCharset());
          }else
            startPos = i + 1;
        }
      }
      return ret;
    }


  public static void main(String[] args) {
    Debug.init();
    GSMModemPara p = new GSMModemPara();
    p.setByte(0, 1);
    p.setByte(1, 2);
    p.setByte(2, 3);
    p.setByte(3, 4);
    p.setByte(4, 5);
    p.addString("Hallo");
    p.addString("ABCD");
    p.addString("12345");
    BitTool.show(p.getData());
    Debug.println("V1"+p.getString(0));
    Debug.println("V2"+p.getString(1));
    Debug.println("V3"+p.getString(2));
  }
}
