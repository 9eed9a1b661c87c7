/*
 * A first-in, first-out byte queue. add appends a copy of new bytes at the end, and read takes
 * fixed-size chunks from the front.
 */
package torronex.Device.EABox2.Reader;

import torronex.Debug;
import torronex.Device.Common.BitTool;

public class DataBuffer
{

  byte[] buffer = null;

  DataBuffer(byte[] d)
  {
    buffer = new byte[d.length];
    System.arraycopy(d, 0, buffer, 0, d.length);
  }

  public void add(byte[] d)
  {
    byte[] b = new byte[buffer.length + d.length];
    System.arraycopy(buffer, 0, b, 0, buffer.length);
    System.arraycopy(d, 0, b, buffer.length, d.length);
    buffer = new byte[b.length];
    System.arraycopy(b, 0, buffer, 0, b.length);
  }

  /**
   * Reads only whole chunks. With fewer than length bytes it returns -1 and leaves the buffer
   * untouched. For example, 16 bytes read in fives give three chunks, and a fourth call fails with
   * 1 byte left.
   */
  public int read(byte[] data, int length)
  {
    int ret = -1;

    if (buffer.length >= length)
    {
      ret = length;
      System.arraycopy(buffer, 0, data, 0, length);
      byte[] b = new byte[buffer.length - length];
      System.arraycopy(buffer, length, b, 0, b.length);
      buffer = new byte[b.length];
      System.arraycopy(b, 0, buffer, 0, b.length);
    }

    return ret;
  }

  /**
   * Exercises the queue: 16 bytes give three chunks, then adding 6 more makes 7 and gives one more
   * chunk, leaving 2.
   */
  public static void main(String[] args)
  {
    byte[] b1 =
    {
      0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    byte[] b2 =
    {
      10, 11, 12, 13, 14, 15};
    byte[] b3 =
    {
      16, 17, 18, 19, 20, 21};

    DataBuffer d = new DataBuffer(b1);
    d.add(b2);
    byte[] data = new byte[5];
    int read = -1;
    Debug.init();

    while ( (read = d.read(data, 5)) > 0)
    {
      Debug.println("Read:" + read + " " + data);
      BitTool.show(data);
    }
    d.add(b3);
    while ( (read = d.read(data, 5)) > 0)
    {
      Debug.println("Read:" + read + " " + data);
      BitTool.show(data);
    }
  }

}
