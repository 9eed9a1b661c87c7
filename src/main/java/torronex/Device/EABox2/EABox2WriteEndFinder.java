/*
 * Tells when a write reply has ended: a reply counts as finished once it holds more than ten bytes
 * and, decoded with the default charset, contains "ok" after its first character.
 */
package torronex.Device.EABox2;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class EABox2WriteEndFinder extends EndFinder
{
  byte endByte = 0;

  public EABox2WriteEndFinder(Object owner)
  {
    super(owner);
    endByte = (byte)0x16;
  }

  @Override
  public long getStartTimeOut(){return 5000;}
  @Override
  public long getDataTimeOut(){return 500;}
  @Override
  public long getMaxTimeOut(){return 12000;}
  @Override
  public boolean isEnd(byte[] data)
  {
    boolean ret = false;
    if (data != null && data.length > 10)
    {
      // Antwort gefunden
      String s = new String(data,Toolbox.getDefaultCharset());
      if (s.indexOf("ok")>0)
      {
        ret = true;
      }
    }
    return ret;
  }
}
