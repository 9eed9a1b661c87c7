/*
 * Marks a write reply complete once it holds more than 10 bytes and, decoded in the default
 * charset, contains "ok" anywhere after the first character. Timeouts are the same fixed values as
 * in the read end finder.
 */
package torronex.Device.AD44;

import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class AD44WriteEndFinder extends EndFinder {
  byte endByte = 0;
  public AD44WriteEndFinder(Object owner) {
    super(owner);
    endByte = 0x16;
  }

  @Override
  public long getStartTimeOut() {
    return 5000;
  }

  @Override
  public long getDataTimeOut() {
    return 500;
  }

  @Override
  public long getMaxTimeOut() {
    return 12000;
  }

  @Override
  public boolean isEnd(byte[] data) {
    boolean ret=false;
    if (data != null && data.length > 10) {
       String s = new String(data,Toolbox.getDefaultCharset());
       if(s.indexOf("ok")>0) ret=true;
    }
    return ret;
  }
}
