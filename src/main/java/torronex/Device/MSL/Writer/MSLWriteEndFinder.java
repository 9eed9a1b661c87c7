/*
 * Decides when a write reply is complete: a reply ends as soon as any received byte equals 0xE5.
 * It also holds three timeouts, with defaults of 7000 start, 12000 maximum and 800 data; the
 * writers divide the maximum by 1000 to print seconds. The second constructor lets a caller
 * replace all three timeouts.
 */
package torronex.Device.MSL.Writer;

import torronex.EndFinder;

public class MSLWriteEndFinder extends EndFinder {

  byte endByte = 0;

  long maxTimeOut = 12000;

  long dataTimeOut = 800;

  long startTimeOut = 7000;

  public MSLWriteEndFinder(Object owner) {
    super(owner);
    endByte = (byte) 0xE5;
  }

  public MSLWriteEndFinder(Object owner, long startTimeOut, long maxTimeOut, long dataTimeOut) {
    super(owner);
    endByte = (byte) 0xE5;
    this.startTimeOut = startTimeOut;
    this.maxTimeOut = maxTimeOut;
    this.dataTimeOut = dataTimeOut;
  }

  public long getStartTimeOut() {
    return this.startTimeOut;
  }

  public long getDataTimeOut() {
    return this.dataTimeOut;
  }

  public long getMaxTimeOut() {
    return this.maxTimeOut;
  }

  public boolean isEnd(byte[] data) {
    boolean ret = false;
    if (data != null && data.length > 0) {
      // Every byte is checked, not just the first or last, so {0x41, 0xE5, 0x42} ends the reply. A
      // null or empty array gives false.
      for (int i = 0; i < data.length; i++) {
        if (data[i] == endByte) {
          ret = true;
          break;
        }
      }
    }
    return ret; // End byte received?
  }
}
