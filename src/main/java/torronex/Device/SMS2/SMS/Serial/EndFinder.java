/*
 * Base for detecting the end of a reply: subclasses decide in isEnd, while this class holds the
 * start, data and overall timeouts in milliseconds, a break flag and a start timestamp for
 * measuring elapsed time.
 */
package torronex.Device.SMS2.SMS.Serial;

import torronex.Debug;

public abstract class EndFinder {
  protected long startTimeOut= 1000;
  protected long dataTimeOut = 1000;
  protected long maxTimeOut  = 5000;
  boolean breaked = false;
  long startTime =0;

  public EndFinder() {
  }

  public long getStartTimeOut() {
    return startTimeOut;
  }

  public long getDataTimeOut() {
    return dataTimeOut;
  }

  public long getMaxTimeOut() {
    return maxTimeOut;
  }

  public abstract boolean isEnd(byte[] data);

  public boolean isBreaked(){
      return breaked;
  }

  public void setIsBreaked(boolean b){
     breaked = b;
  }

  /**
   * Returns the index of the first byte equal to the low eight bits of startByte, or -1; 0x10A
   * matches the byte 0x0A.
   */
  public int getStart(byte data[],int startByte) {
      int ret = -1;
    byte b = getByte(startByte);
    for (int i = 0; i < data.length; i++) {
      if (data[i] == b) {
        ret = i;
        break;
      }
    }
    return ret;
  }

  /**
   * Maps a signed byte to 0..255: -1 gives 255, 5 stays 5.
   */
  public static synchronized int uInt(byte b){
      int i = 0;
      if(b>=0){
          i = b;
      }
      else i=256+b;
      return i;
  }

  public byte getByte(int v){
      byte b = (byte) 0 ;
      b = (byte)(v&0xFF);
      return b;
  }

  public void setStartTimeOut(long startTimeOut) {
      Debug.p("startTimeOut:"+startTimeOut);
    this.startTimeOut = startTimeOut;
  }

  public void setDataTimeOut(long dataTimeOut) {
    this.dataTimeOut = dataTimeOut;
  }

  /**
   * Also sets the start and data timeouts to 100 ms less, so 5000 gives 4900; call it before
   * setStartTimeOut or setDataTimeOut, or their values are overwritten.
   */
  public void setMaxTimeOut(long maxTimeOut) {
    this.maxTimeOut = maxTimeOut;
    startTimeOut = maxTimeOut - 100;
    dataTimeOut = startTimeOut;

  }

  public long getStartTime(){
    return startTime;
  }

  public void setStartTime(long startTime){
    this.startTime = startTime;
  }

  /**
   * Milliseconds since setStartTime; before that call startTime is 0 and this returns the raw
   * current time.
   */
  public long getTime(){
    return System.currentTimeMillis()-startTime;
  }




}
