/*
 * Decides when a write reply is complete and holds the timeouts, in milliseconds, that the writers
 * read; each writer's run prints getMaxTimeOut() / 1000, so the default 5000 shows as "max 5sec".
 */
package torronex.Device.MSL2.Writer;

import torronex.EndFinder;

public class MSL2WriteEndFinder extends EndFinder
{
  byte endByte = 0;
  long startTimeOut = 5000L;
  long dataTimeOut = 500L;
  long maxTimeOut = 5000L;

  public MSL2WriteEndFinder(Object owner) {
    super(owner);
    // -27 is the signed byte form of 0xE5 (229).
    this.endByte = -27;
  }

  public long getStartTimeOut()
  {
    return this.startTimeOut;
  }

  public long getDataTimeOut() {
    return this.dataTimeOut;
  }

  public long getMaxTimeOut() {
    return this.maxTimeOut;
  }

  public void setMaxTimeOut(long maxTimeOut) {
    this.maxTimeOut = maxTimeOut;
  }

  public void setStartTimeOut(long startTimeOut) {
    this.startTimeOut = startTimeOut;
  }

  /**
   * A reply counts as complete as soon as the end byte appears anywhere in data, not only in its
   * last position; null or empty data never counts as complete.
   */
  public boolean isEnd(byte[] data) {
    boolean ret = false;
    if ((data == null) || (data.length <= 0)) return ret;
    for (int i = 0; i < data.length; i++) {
      if (data[i] != this.endByte) continue;
      ret = true;
      break;
    }
    return ret;
  }
}
