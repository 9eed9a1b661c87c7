/*
 * Builds and holds EDL frames in the inherited data array. A frame is 0x68, a length byte, the
 * same byte again, 0x68, the payload, a one-byte checksum and the end byte 0x16. The char[]
 * constructors assemble a frame from a command payload. getData writes a fresh checksum into the
 * second-to-last byte on every call, so it covers any payload bytes filled in before the call.
 */
package torronex.Device.EDL;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class EDLRequest extends BasicPara
{

  /**
   * Keeps the received bytes from the first 0x68 onward and drops any leading bytes. If no 0x68
   * occurs, getStartX68 returns 0 and the whole array is kept.
   */
  public EDLRequest(byte[] seq)
  {
    int start = getStartX68(seq);
    data = new byte[seq.length - start];
    System.arraycopy(seq, start, data, 0, seq.length - start);
  }

  public EDLRequest(char[] seq)
  {
    byte[] bseq = BitTool.toBytes(seq);
    // The four header bytes plus the checksum and end byte add six bytes to the payload. Example:
    // a three-char payload gives a nine-byte frame, 68 len len 68, three payload bytes, checksum,
    // 16.
    data = new byte[seq.length + 6];
    byte[] tmpBuffer = new byte[4];
    tmpBuffer[0] = (byte)0x68;
    tmpBuffer[1] = BitTool.convertToByte((short)seq.length);
    tmpBuffer[2] = tmpBuffer[1];
    tmpBuffer[3] = (byte)0x68;
    System.arraycopy(tmpBuffer, 0, data, 0, tmpBuffer.length);
    System.arraycopy(bseq, 0, data, 4, bseq.length);
    byte[] crc = getCRC();
    System.arraycopy(crc, 0, data, data.length - 2, 1);
    tmpBuffer = new byte[1];
    tmpBuffer[0] = (byte)0x16;
    System.arraycopy(tmpBuffer, 0, data, data.length-1, 1);
  }

  /**
   * Reserves length extra zero bytes after the payload and counts them in the length byte. No
   * checksum is written here, so callers fill the reserved bytes and then call getData.
   */
  public EDLRequest(char[] seq, int length)
  {
    byte[] bseq = BitTool.toBytes(seq);
    data = new byte[seq.length + 6 + length];
    byte[] tmpBuffer = new byte[4];
    tmpBuffer[0] = (byte)0x68;
    tmpBuffer[1] = BitTool.convertToByte((short)(seq.length + length));
    tmpBuffer[2] = tmpBuffer[1];
    tmpBuffer[3] = (byte)0x68;
    System.arraycopy(tmpBuffer, 0, data, 0, tmpBuffer.length);
    System.arraycopy(bseq, 0, data, 4, bseq.length);
    tmpBuffer = new byte[1];
    tmpBuffer[0] = (byte)0x16;
    System.arraycopy(tmpBuffer, 0, data, data.length-1, 1);
  }

  public int getStartX68(byte[] data)
  {
    int start = 0;
    for(int i = 0; i < data.length; i++)
    {
      if(data[i] == 0x68)
      {
        start = i;
        break;
      }
    }
    return start;
  }
  public byte[] getData()
  {
    byte[] crc = getCRC();
    System.arraycopy(crc, 0, data, data.length - 2, 1);

    return data;
  }
  public synchronized byte[] getCRCALT()
  {
    short crc = 0;
    crc = CRCCalculator.calcCRC(data, 0, data.length - 3, (short) 0x1021, 0);
    return getBytes(crc);
  }
  /**
   * Adds every payload byte from index 4 up to the checksum slot. Byte addition wraps, so the
   * result is the sum modulo 256; for example 0x53 + 0x01 + 0x01 = 0x55.
   */
  public synchronized byte[] getCRC()
  {
    byte[] crc = new byte[1];
    crc[0] = 0;
    for(int i = 4; i < data.length - 2; i++)
      crc[0] += data[i];
    return crc;
  }
  public synchronized byte[] getCRC_MSL()
  {
    short crc = 0;
    crc = CRCCalculator.calcCRC(data, 0, data.length - 11, (short) 0x1021, 0);
    return getBytes(crc);
  }

  /**
   * Splits the value low byte first, e.g. 0x1234 gives {0x34, 0x12}.
   */
  public static synchronized byte[] getBytes(short value)
  {
    byte[] b = new byte[2];

    b[0] = (byte) (value & 0xff);
    b[1] = (byte) ((value >> 8) & 0xff);

    return b;
  }

  public static synchronized short[] getShorts(short value)
  {
    short[] b = new short[2];

    b[0] = (short) (value & 0xff);
    b[1] = (short) ((value >> 8) & 0xff);

    return b;
  }

  public void writeFile(String name)
  {
    try
    {
      FileOutputStream file = new FileOutputStream(name);
      file.write(getData());
      file.close();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }

  }
}
