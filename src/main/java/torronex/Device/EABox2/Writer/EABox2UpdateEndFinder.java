/*
 * Decides when an update reply is complete and supplies its timeouts: 5000 before the first data,
 * 500 between data and 50000 at most.
 */
package torronex.Device.EABox2.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class EABox2UpdateEndFinder extends EndFinder
  {
  byte endByte = 0;

  public EABox2UpdateEndFinder(Object owner)
      {
      super(owner);
      endByte = (byte)0xE5;
      }


  @Override
  public long getStartTimeOut()
      {
      return 5000;          
      }


  @Override
  public long getDataTimeOut()
      {
      return 500;           
      }


  @Override
  public long getMaxTimeOut()
      {
      return 50000;        
      }

  @Override
  public boolean isEnd(byte[] data)
      {
      boolean ret = false;
      // Null or empty input never counts as an end.
      if (data == null || data.length <= 0)
        return ret;

      for (byte element: data)
          {
          if (element == endByte)
              {
              ret = true;
              break;
              }
          }
      // Without an 0xE5 byte, the bytes are decoded as text, and any of SV9, a line break or !
      // ends the reply; a chunk holding just OK and a line break ends it.
      if (!ret)
          {
          String s = new String(data, Toolbox.getDefaultCharset());
          if (s.indexOf("SV9") >= 0)
            {
            ret = true; 
            return ret;
            }
          if (s.indexOf("\n") >= 0)
            {
            ret = true; 
            return ret;
            }
    
          if (s.indexOf("!") >= 0)
            {
            ret = true;
            return ret;
            }
    
          }
        return ret;
      }
  }
