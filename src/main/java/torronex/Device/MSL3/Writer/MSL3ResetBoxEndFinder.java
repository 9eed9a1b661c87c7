/*
 * Marks a reset-box reply complete once its bytes, decoded with Toolbox's default charset and
 * lowercased, contain "dataflash". The start, between-data and maximum timeouts are fixed at
 * 20000, 15000 and 30000.
 */
package torronex.Device.MSL3.Writer;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class MSL3ResetBoxEndFinder extends EndFinder
{

  public MSL3ResetBoxEndFinder(Object owner)
  {
    super(owner);
  }
  public long getStartTimeOut()
  {
    return 20000;
  }

  public long getDataTimeOut()
  {
    return 15000;
  }

  public long getMaxTimeOut()
  {
    return 30000;
  }

  public boolean isEnd(byte[] data)
  {
    boolean ret=false;
    if (data!=null && data.length>0 && ret==false)
    {
      String s = new String(data, Toolbox.getDefaultCharset());
      if (s.toLowerCase().indexOf("dataflash")>=0)
        ret=true;

    }
    return ret;
  }


}
