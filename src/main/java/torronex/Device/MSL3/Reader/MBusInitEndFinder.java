package torronex.Device.MSL3.Reader;

import torronex.EndFinder;

public class MBusInitEndFinder extends EndFinder {
  byte endByte = 0;
  byte endByte2 = 0;
  /**
   * Defaults to one hour.
   */
  long maxTimeOut = 60*60*1000;
  /**
   * CTOR
   * @param owner Object
   * @param maxTimeOut long
   */
  public MBusInitEndFinder(Object owner,long maxTimeOut)    {
    super(owner);
    endByte = 0x16;
    endByte2 = (byte)0xe5;
    this.maxTimeOut = maxTimeOut;
  }
  public long getStartTimeOut() {
    return maxTimeOut - 1000;
  }

  /**
   * Timeout bis das Endekriterium erkannt werden kann
   *
   * @return long
   */
  public long getDataTimeOut() {
    return maxTimeOut -1000;
  }
  /**
   * Der Timeout wird in isEnd bei jedem empfangenen Stop Byte verlängert
   * @return long
   */
  public long getMaxTimeOut() {
    return maxTimeOut;
  }
  /**
   *  Wenn 1 byte empfangen wurde und dieses Byte 0x16 oder 0xE5 ist, wird der Timeout verlängert.
   *  Das Ende ist erreicht, wenn in den letzten 10 Bytes "READY" steht.
   *
   * @param data byte[]
   * @return boolean
   */
  public boolean isEnd(byte[] data) {
    boolean ret = false;
    if ( data != null && data.length == 1){
      // Each lone stop byte adds ten minutes while maxTimeOut is below one hour, so it can reach
      // just under 70 minutes. The start and data timeouts follow because both derive from
      // maxTimeOut.
      if ((data[0] == endByte || data[0] == endByte2 ) && maxTimeOut < 60*60*1000) maxTimeOut += 10*60*1000;
    }else  if ( data != null && data.length  >  1  ){
      int start = getStart(data,0x68);
      // Needs a 0x68 somewhere and more than 10 bytes. Only the last 10 bytes are searched for
      // READY, case-insensitively, decoded with the platform default charset.
      if (start >= 0 && data.length > 10 ){
        byte[] ende = new byte[10];
        System.arraycopy(data,data.length - 10,ende,0,ende.length);
        String t = new String(ende).toUpperCase();
        if (t.indexOf("READY") >= 0)ret = true;
      }
    }
    return ret;
  }
}
