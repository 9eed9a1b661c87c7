/*
 * Decides when a received M-Bus reply is complete and supplies the three read timeouts, using
 * built-in defaults when the start timeout is 0.
 */
package torronex.Device.MBus.Reader;

import torronex.EndFinder;

/**
 * Diese Klasse setzt in MBus die EndFinder Methoden um.
 */
public class MBusEndFinder extends EndFinder {

  byte endByte = 0;
  byte endByte2 = 0;
  long maxTimeOut = 6000;
  long dataTimeOut = 1500;
  long startTimeOut = 4000;

  public MBusEndFinder(Object owner, long startTimeOut, long maxTimeOut, long dataTimeOut) {
    super(owner);
    this.startTimeOut = startTimeOut;
    this.maxTimeOut = maxTimeOut;
    this.dataTimeOut = dataTimeOut;
    // A start timeout of 0 replaces all three values, so the max and data timeouts passed in are
    // ignored.
    if (startTimeOut == 0) {
      this.maxTimeOut = 6000;
      this.dataTimeOut = 1500;
      this.startTimeOut = 5000;
    }
    this.endByte = 0x16;
    this.endByte2 = (byte) 0xE5;
  }

  @Override
  public long getStartTimeOut() {
    return startTimeOut;
  }

  @Override
  public long getDataTimeOut() {
    return dataTimeOut;
  }

  @Override
  public long getMaxTimeOut() {
    return maxTimeOut;
  }

  @Override
  public boolean isEnd(byte[] data) {
    boolean ret = false;
    // A single byte ends the reply only if it is 0x16 or 0xE5.
    if (data != null && data.length == 1) {
      if (data[0] == endByte || data[0] == endByte2) {
        ret = true;
      }
    }
    else if (data != null && data.length > 1) {
      int start = getStart(data, 0x68);
      if (start >= 0) {
        if (data.length > start + 1) {
          // L is taken from the byte after 0x68, and a whole long frame is L + 6 bytes. With L =
          // 31 the buffer needs at least 37 bytes, counted from index 0, and must end in 0x16.
          int length = uInt(data[start + 1]);
          // Buffers over 1000 bytes skip the L test and need more than 65410 bytes.
          if (data.length > 1000) {
            if (data.length > 65410 && (data[data.length - 1] == endByte)) {
              ret = true;
            }
          }
          else {
            if (data.length > length + 5 && (data[data.length - 1] == endByte)) {
              ret = true;
            }
          }
        }
      }
    }
    return ret;
  }

}
