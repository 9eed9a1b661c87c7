/*
 * Decides when an SMS2 answer is complete. isEnd ends the read on modem text, setting modemError
 * for the reader to query. It also ends it on a full parameter block that ends in byte 3, whose
 * minimum length depends on the version read from bytes 3 and 4.
 */
package torronex.Device.SMS2;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class SMS2EndFinder extends EndFinder {
  byte endByte = 0;
  boolean modemError = false;

  public SMS2EndFinder(Object owner) {
    super(owner);
    endByte = 3;
  }

  /**
   * The start and overall limits both use DeviceReader.MAX_WAIT, so changing that constant changes
   * this finder too.
   */
  public long getStartTimeOut() {
    return DeviceReader.MAX_WAIT;
  }
  public long getDataTimeOut() {
    return 1000;
  }
  public long getMaxTimeOut() {
    return DeviceReader.MAX_WAIT;
  }

  public boolean isEnd(byte[] data) {
    boolean ret = false;
    if (data != null && data.length > 5) { //Waiting for answer of init modem
      String s = new String(data, Toolbox.getDefaultCharset());
      if (isModem(s.toUpperCase())) {
        ret = true;
        modemError=true;
      }
    }
    if (ret == false && data != null) {
      if (data.length > 366) {
        // Example: 400 bytes ending in 3 are complete for version 2, but version 5 needs more than
        // 429 bytes.
        if (getVersion(data) < 4) {
          if (data[data.length - 1] == endByte) {
            ret = true;
          }
        }
        else {
          if (data.length > 429) {
            if (data[data.length - 1] == endByte) {
              ret = true;
            }
          }
        }
      }
    }
    if (ret) {
      Debug.println("data.length:" + data.length + "  " + getVersion(data));
    }
    return ret;
  }

  /**
   * data must hold at least five bytes, and isEnd calls this only after its length checks.
   */
  public int getVersion(byte[] data) { //version is read from bytes 3 and 4
    byte[] b = new byte[2];
    System.arraycopy(data, 3, b, 0, 2);
    return BitTool.readChar(b);

  }

  public synchronized static boolean isModem(String text) {
    boolean ret = false;
    if (text != null &&
        (text.indexOf("AT+CSNS=") >= 0 ||
         text.indexOf("ATE0S0") >= 0 ||
         text.indexOf("+CNMI=") >= 0||
         text.indexOf("NO CARRIER") >= 0)){
      ret = true;
    }
    return ret;
  }

  public boolean isModemError() {
    return modemError;
  }

  public void setModemError(boolean modemError) {
    this.modemError = modemError;
  }

}
