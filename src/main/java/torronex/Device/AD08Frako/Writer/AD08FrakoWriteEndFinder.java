/*
 * Ends a write reply once it is longer than the count in its first byte, with fixed start, data
 * and maximum timeouts.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.EndFinder;


public class AD08FrakoWriteEndFinder
    extends EndFinder
{

  public AD08FrakoWriteEndFinder(Object owner)
  {
    super(owner);
  }
  public long getStartTimeOut()
  {
    return 5000;
  }
  public long getDataTimeOut()
  {
    return 1500;
  }
  public long getMaxTimeOut()
  {
    return 10000;
  }
  public boolean isEnd(byte[] data)
  {
     boolean ret = false;

     if(data != null && data.length > 2)
     {
       int length = uInt(data[0]);
       // Example: a first byte of 8 needs at least 9 bytes. Frames of two bytes or fewer never end
       // here.
       if(data.length > length)
       {
         ret = true;
       }
     }
     return ret;
  }

}
