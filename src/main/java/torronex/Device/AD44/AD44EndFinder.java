/*
 * Marks a read reply complete once it holds more than 20 bytes and its last byte is 0x16. The
 * three timeouts are fixed values returned to the base class.
 */
package torronex.Device.AD44;

import torronex.EndFinder;

public class AD44EndFinder extends EndFinder {
  byte endByte = 0;
  public AD44EndFinder(Object owner) {
    super(owner);
    endByte = 0x16;
  }

  @Override
  public long getStartTimeOut() {
    return 5000;
  }

  @Override
  public long getDataTimeOut() {
    return 500;
  }

  @Override
  public long getMaxTimeOut() {
    return 12000;
  }

  @Override
  public boolean isEnd(byte[] data) {
    boolean ret=false;
    if (data != null && data.length > 20) {
      if (data[data.length - 1] == endByte) ret = true;
    }
    return ret;
  }
}
