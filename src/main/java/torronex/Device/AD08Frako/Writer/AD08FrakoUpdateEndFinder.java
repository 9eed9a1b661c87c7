/*
 * Decides when a reply during an update is complete. The data ends as soon as it holds the byte
 * 0xE5 anywhere, or when its text in the program charset contains "SV9", a line feed or "!". The
 * getters supply fixed timeouts of 5000 for start, 500 for data and 50000 as maximum.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class AD08FrakoUpdateEndFinder
    extends EndFinder
{

  /**
   * Starts at 0 but is replaced in the constructor. The byte scan runs before any text decoding,
   * so 0xE5 wins without building a string.
   */
  byte endByte = (byte)0;
  public AD08FrakoUpdateEndFinder(Object owner)
  {
    super(owner);
    endByte = (byte)0xE5;
  }
  public long getStartTimeOut()
  {
    return 5000;
  }
  public long getDataTimeOut()
  {
    return 500;
  }
  public long getMaxTimeOut()
  {
    return 500*100;
  }
  public boolean isEnd(byte[] data)
  {
     boolean ret = false;
     String s = null;
     if(data != null && data.length > 0)
     {
       for(byte element:data)
       {
         if(element == endByte)
         {
           ret = true;
           break;
         }
       }

       if(ret == false)
       {
         s = new String(data, Toolbox.getDefaultCharset());
         if(s.indexOf("SV9") >= 0)
         {
           ret = true;
         }
         else if(s.indexOf("\n") >= 0)
         {
           ret = true;
         }
         else if(s.indexOf("!") >= 0)
         {
           ret = true;
         }

       }

     }
     return ret;
  }

}
