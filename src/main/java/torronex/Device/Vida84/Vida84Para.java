/*
 * Builds and reads a byte frame whose first byte is an id, second a request code, third a payload
 * length and last a checksum equal to the byte sum of all earlier bytes. Fields are written with
 * setString and setInt, which grow the buffer through resize when it is too short, and are read
 * back with getString and getLong. In the shown code the header and checksum are refreshed only by
 * reInit, which setID, setRequestCode and getData call, so the frame is current only after
 * getData; isOK and checkCRC verify a received frame.
 */
package torronex.Device.Vida84;

import torronex.Device.Common.BitTool;
import torronex.Tools.Toolbox;

public class Vida84Para {

  static String testFile = "Vida84Reader0.log";
  Vida84Device device = null;
  byte[] data = null;
  /**
   * The value 0xff marks an id not yet chosen; getID then picks a random one.
   */
  char id = 0xff;
  char requestCode = 0xff;

  public Vida84Para(Vida84Device device) throws Exception {
    this.device = device;
    // Four bytes hold the id, request code, length and checksum with no payload.
    data = new byte[4];

  }
  public Vida84Para(Vida84Device device, byte[] d) {
    this.device = device;
    data = new byte[d.length];
    System.arraycopy(d, 0, data, 0, d.length);
    // uChar keeps bytes above 127 as 128..255 rather than negative chars.
    id =  uChar(data[0]);
    requestCode = uChar(data[1]);
  }

  public Vida84Para(Vida84Device device, char[] d) {
    this.device = device;
    data = new byte[d.length];
    byte[] q = toBytes(d);
    System.arraycopy(q, 0, data, 0, d.length);
    id =  uChar(data[0]);
    requestCode = uChar(data[1]);
  }

  public boolean isOK() {
    boolean ret = false;

    // Both sides are signed bytes, so a sum of 200 matches a stored byte of -56.
    if(getCRC() == data[data.length - 1]) {
      ret = true;
    }
    return ret;
  }

  public char getID() {
    if(id == 0xff) {
      // Math.random() * 100 + 1 lies in [1, 101), so the truncated id is 1 to 100, and it stays
      // fixed for later calls.
      id = (char)(Math.random() * 100 + 1);
    }
    return id;
  }
  public void setID(int id) {
    this.id =(char)id;
    reInit();
  }
  public char getRequestCode() {
    return requestCode;
  }
  public void setRequestCode(int requestCode) {
    this.requestCode = (char)requestCode;
    reInit();
  }

  /**
   * The checksum must be written last because it sums bytes 0 to length-2, including the header
   * just rewritten.
   */
  public void reInit() {
    data[0] = toByte(getID());
    data[1] = toByte(getRequestCode());
    int length= 0;
    // The length counts the payload only, without the three header bytes and checksum: a 10-byte
    // frame gives 6, and 255 bytes or more saturate at 255.
    if(data.length < 255) {
      length = data.length - 4;
    }
    else {
      length = 255;
    }
    data[2] = toByte(length);
    data[data.length -1] = getCRC();
  }

  public Vida84Device getVida84Device() {
    return device;
  }


  public int getDataLength() {
    return BitTool.uInt(data[2]);
  }

  public byte[] getData() {

    reInit();
    return data;
  }



  /**
   * Sums every element except the last into a byte, so the sum wraps modulo 256 and is returned as
   * 0..255; chars 200 and 100 give 44.
   */
  public static synchronized char getCRC(char[] data) {
    char ret = 0;
    byte v = 0;

    for(int i = 0; i < data.length - 1; i++) {
      v += data[i];
    }
    ret = (char)BitTool.uInt(v);
    return ret;
  }

  public static synchronized byte toByte(char c) {
    byte b = (byte)(c & 0x00ff);
    return b;
  }

  public static synchronized byte toByte(int i) {
    byte b = (byte)(i & 0x00ff);
    return b;
  }



  // byte sum of everything except the trailing checksum byte
  public synchronized byte getCRC() {
    byte v = 0;

    for(int i = 0; i < data.length - 1; i++) {
      v += data[i];
    }
    return v;
  }

  public byte[] toBytes(char[] d) {
    byte[] b = new byte[d.length];
    for(int i = 0; i < d.length; i++) {
      b[i] = (byte)(d[i] & 0x00ff);
    }
    return b;
  }

  /**
   * Inserts length zero bytes at index and shifts the tail: 8 bytes, index 4, length 3 give 11
   * bytes with old bytes 4..7 at 7..10.
   */
  public void resize(int index, int length) {
    byte[] buffer = new byte[data.length + length];
    System.arraycopy(data, 0, buffer, 0, index);
    int
        rest = buffer.length - index - length;
    System.arraycopy(data, index, buffer, index + length, rest);
    data = buffer;
  }

  public void setString(int index, int length, String value) {
    // Grows only when the field plus the trailing checksum byte would not fit.
    if(data.length < index + length + 1) {
      resize(index, length);
    }
    for(int i = 0; i < value.length(); i++) {
      data[index + i] = toByte(value.charAt(i));
    }
    // A zero terminator is written only when the text is shorter than the field.
    if(value.length() < length) {
      data[index + value.length()] = 0;
    }
  }
  public void setString(int index, String value) {
    int length = value.length() + 1;
    if(data.length < index + length + 1) {
      resize(index, length);
    }
    for(int i = 0; i < value.length(); i++) {
      data[index + i] = toByte(value.charAt(i));
    }
    data[index + value.length()] = 0;
  }

  public void setInt(int index, int length, long value) {
    if(data.length < index + length + 1) {
      resize(index, length);
    }
    byte[] b = getBytes(length, value);
    for(int i = 0; i < b.length; i++) {
      data[index + i] = b[i];
    }
  }

  /**
   * Big-endian, with the lowest byte last: length 2 and 0x1234 give {0x12, 0x34}; bytes above
   * length are dropped.
   */
  public static synchronized byte[] getBytes(int length, long v) {
    byte[] b = new byte[length];
    int toShift = 0;
    for(int i = length - 1; i >= 0; i--) {
      toShift = 8 * (length - i - 1);
      b[i] = (byte) ((v >> toShift) & 0x00FFL);
    }
    return b;
  }

  public String getString(int index, int len) {
    String s = null;
    int endPos = 0;
    int i;

    // endPos 0 means no zero byte found yet; the loop stops at the first zero, the field end or
    // the buffer end.
    for(i = index; endPos == 0 && i < data.length && i < index + len; i++) {
      if(data[i] == 0) {
        endPos = i;
      }
    }
    if(endPos == 0 && i == index + len) {
      endPos = index + len;
    }
    int length = endPos - index;
    byte[] b = new byte[length];
    System.arraycopy(data, index, b, 0, length);
    s = new String(b,Toolbox.getDefaultCharset());
    return s;

  }

  public long getLong(int index, int length) {
    byte[] b = new byte[length];
    System.arraycopy(data, index, b, 0, length);
    return readLong(b, length);
  }

  /**
   * Reads an unsigned big-endian value: {0x01, 0xFF} gives 256 + 255 = 511.
   */
  public long readLong(byte[] buf, int length) {
    long ret = 0;
    for(int i = 0; i < length; i++) {
      ret += ((long) uInt(buf[i]) << (((length - i - 1) * 8)));
    }
    return ret;
  }

  public static synchronized int uInt(byte b) {
    int i = 0;
    if(b >= 0) {
      i = (int)b;
    }
    else {
      // Maps -128..-1 to 128..255, so -1 becomes 255.
      i = 256 + b;
    }
    return i;
  }

  public static synchronized char uChar(byte b) {
    char i = 0;
    if(b >= 0) {
      i = (char)b;
    }
    else {
      i = (char)(256 + b);
    }
    return i;
  }

  public boolean checkCRC() {
    boolean ret = false;
    // Same test as isOK, but null buffers and frames too short for header and checksum give false.
    if( data !=null && data.length > 3 &&getCRC() == data[data.length-1]) {
      ret = true;
    }
    return ret;
  }
}
