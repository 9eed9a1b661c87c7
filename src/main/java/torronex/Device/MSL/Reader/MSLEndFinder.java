/*
 * Tells a caller when a reply buffer is complete, and supplies the start, data and maximum
 * timeouts that the caller reads through the getters. These default to 7000, 800 and 12000. Every
 * constructor sets the end byte to 22.
 */
package torronex.Device.MSL.Reader;

import torronex.EndFinder;

public class MSLEndFinder extends EndFinder
{
  byte endByte  = 0;
  long maxTimeOut = 12000;
  long dataTimeOut = 800;
  long startTimeOut = 7000;

  public MSLEndFinder(Object owner)
  {
    super(owner);
    endByte = 22;
  }
  public MSLEndFinder(Object owner,long maxTimeOut,long dataTimeOut)
  {
    super(owner);
    endByte = 22;
    this.maxTimeOut = maxTimeOut;
    this.dataTimeOut = dataTimeOut;
  }
  public MSLEndFinder(Object owner,long startTimeOut,long maxTimeOut,long dataTimeOut)
  {
    super(owner);
    endByte = 22;
    this.startTimeOut = startTimeOut;
    this.maxTimeOut = maxTimeOut;
    this.dataTimeOut = dataTimeOut;
  }
  public long getStartTimeOut()
  {
    return startTimeOut;
  }
  public long getDataTimeOut()
  {
    return dataTimeOut;
  }
  public long getMaxTimeOut()
  {
    return maxTimeOut;
  }
  /**
   * getStart(data,104) gives the start index and is negative when none is found. The unsigned byte
   * after that index is the declared length. A buffer of at most 256 bytes counts as complete once
   * it is longer than length+5 and ends in endByte; for example, length 8 needs 14 bytes.
   */
  public boolean isEnd(byte[] data)
  {
    boolean ret = false;
    if(data!=null && data.length>1)
    {
      int start = getStart(data,104);
      if(start>=0 && data.length>start+1)
      {
        int length = uInt(data[start+1]);
        if(data.length>256)
        {
          if(data.length>65545)
          if(data[data.length-1] == endByte)
          {
            ret = true;
          }
        }
        else
        if(data.length>length+5)
        if(data[data.length-1] == endByte)
        {
          ret = true;
        }
      }
    }
    return ret;
  }
}
