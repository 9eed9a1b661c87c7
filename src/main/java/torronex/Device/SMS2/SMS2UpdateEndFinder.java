/*
 * Ends firmware-update replies and supplies their timeout values: a reply is complete once it
 * holds more than three bytes and its last byte is 3.
 */
package torronex.Device.SMS2;

import torronex.EndFinder;

public class SMS2UpdateEndFinder extends EndFinder
{
  byte endByte=0;
  public SMS2UpdateEndFinder(Object owner)
  {
    super(owner);
    endByte=3;
  }
  public long getStartTimeOut()
  {
    return 4000;
  }

  public long getDataTimeOut()
  {
    return 1500;
  }

  public long getMaxTimeOut()
  {
    return 5000;
  }

  public boolean isEnd(byte[] data)
  {
    boolean ret=false;
    if (data!=null)
    {
      if (data.length>3)
      {
        if (data[data.length-1]==endByte)
        {
          ret=true;
        }
      }

    }
    return ret;
   }

}
