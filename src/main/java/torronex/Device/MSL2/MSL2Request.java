/*
 * Builds and holds the bytes of a device frame: 0x68, a length byte repeated twice, 0x68, the
 * parameter bytes, a one-byte checksum and a closing 0x16. One constructor wraps received bytes
 * starting at their first 0x68. The others assemble a plain frame, a frame led by an extra 0x01
 * byte, or a frame with room for extra data. getData rewrites the checksum from START_CRC on
 * before returning the array.
 */
package torronex.Device.MSL2;

import torronex.Device.Common.BasicPara;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.CRCCalculator;

import java.io.FileOutputStream;

public class MSL2Request extends BasicPara
{
  /**
   * Index of the first byte summed by getCRC; 4 skips the four-byte header, and the 0x01
   * constructor raises it to 5 for its extra leading byte.
   */
  int START_CRC = 4;
  public MSL2Request(byte[] data)
    {
    // Bytes before the first 0x68 are dropped; if there is none the offset is 0 and the whole
    // input is kept.
    int startXX = getStartX68(data);
    this.data = new byte[data.length - startXX];
		System.arraycopy(data,startXX,this.data,0, data.length-startXX);
    }
  /**
   * Handles the read request
   */
  public MSL2Request(char[] paraNo)
    {
    byte[] paraData = BitTool.toBytes(paraNo);

    data = new byte[6 + paraNo.length];
    byte[] head = new byte[4];
    head[0] = 0x68;
    head[1] = BitTool.convertToByte( (short) paraNo.length); // keine Zusatzparameter nötig da kein Schreibauftrag
    head[2] = head[1];
    head[3] = 0x68;

    System.arraycopy(head,0,data,0, head.length);
    System.arraycopy(paraData,0,this.data,4, paraData.length);

    byte[] crc = getCRC();
    System.arraycopy(crc,0,data,data.length-2, 1);

    byte[] tail = new byte[1];
    tail[0] = 0x16;
    System.arraycopy(tail,0,data,data.length-1, 1);
    }

  /**
   * Handles the write request
   */
  public MSL2Request(boolean dummy, char[] paraNo)
    {
    DATA_OFFSET = 8;
    START_CRC = 5;
    byte[] paraData = BitTool.toBytes(paraNo);

    data = new byte[7 + paraNo.length];
    byte[] head = new byte[5];
    head[0] = 0x01; // Write request
    head[1] = 0x68;
    head[2] = BitTool.convertToByte( (short) paraNo.length);
    head[3] = head[2];
    head[4] = 0x68;

    System.arraycopy(head,0,data,0, head.length);
    System.arraycopy(paraData,0,this.data,5, paraData.length);

    byte[] crc = getCRC();
    System.arraycopy(crc,0,data,data.length-2, 1);

    byte[] tail = new byte[1];
    tail[0] = 0x16;
    System.arraycopy(tail,0,data,data.length-1, 1);
    }


  /**
   * Builds a request with room for writeLength additional data bytes
   */
  public MSL2Request(char[] paraNo, int writeLength)
      {
      byte[] paraData = BitTool.toBytes(paraNo);

      data = new byte[6 + paraNo.length + writeLength];
      byte[] head = new byte[4];
      head[0] = 0x68;
      // The length byte counts the parameters plus the writeLength extra bytes; no checksum is set
      // here, getData computes it once the caller has filled those bytes.
      head[1] = BitTool.convertToByte( (short) (paraNo.length + writeLength));
      head[2] = head[1];
      head[3] = 0x68;

      System.arraycopy(head,0,data,0, head.length);
      System.arraycopy(paraData,0,this.data,4, paraData.length);

      byte[] tail = new byte[1];
      tail[0] = 0x16;
      System.arraycopy(tail,0,data,data.length-1, 1);
      }


  public int getStartX68(byte[] data)
    {
    int startXX = 0;
    for (int i = 0; i < data.length; i++)
      if (data[i] == 0x68)
        {
        startXX = i;
        break;
        }
    return startXX;
    }

  public byte[] getData()
    {
    // Recomputed on each call, so payload changes made after construction are covered; the
    // returned array is the object's own buffer.
    byte[] crc = getCRC();
    System.arraycopy(crc,0,data,data.length-2, 1);

    return data;
    }

  public synchronized byte[] getCRCALT()
    {
    short crc = 0;
    crc = CRCCalculator.calcCRC(data, 0, data.length-3, (short) 0x1021, 0);

    return getBytes(crc);
    }

  public synchronized byte[] getCRC()
    {
    byte[] crc = new byte[1];
    crc[0] = 0;
    // Sums from START_CRC up to, not including, the checksum slot; byte addition wraps, so payload
    // 0x10, 0xF5 gives 0x105 and stores 0x05.
    for (int i = START_CRC; i <data.length-2; i++)
       crc[0] += data[i];

    return crc;
    }

  public synchronized byte[] getCRC_MSL()
    {
    short crc = 0;
    crc = CRCCalculator.calcCRC(data, 0, data.length-11, (short) 0x1021, 0);
    return getBytes(crc);
    }

  /**
   * Low byte first: 0x1234 gives {0x34, 0x12}.
   */
  public static synchronized byte[] getBytes(short val)
    {
    byte[] ret = new byte[2];
    ret[0] = (byte) (val & 0xFF);
    ret[1] = (byte) ( (val >> 8) & 0xFF);
    return ret;
    }

  public static synchronized short[] getShorts(short val)
     {
     short[] ret = new short[2];
     ret[0] = (short) (val & 0xFF);
     ret[1] = (short) ( (val >> 8) & 0xFF);
     return ret;
     }

  public void writeFile(String fileName)
     {
     try
       {
       // Any exception is only printed, so callers get no failure signal.
       FileOutputStream file = new FileOutputStream(fileName);
       file.write(getData());
       file.close();
       } catch (Exception e)
       {
       e.printStackTrace();
       }
     }
 } // End class
