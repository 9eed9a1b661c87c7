package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.EndFinder;

/**
 * End detector for M-Bus replies: a single acknowledge byte, or a long frame starting at 0x68 and
 * ending with 0x16.
 */
public class MBusEndFinder extends EndFinder {
  byte endByte = 0;
  byte endByte2 = 0;
  long maxTimeOut = 5000;
  boolean ignoreE5 = false;
   /**
    * CTOR mit angabe des maximalen Timeouts
    * @param owner Object
    * @param maxTimeOut long
    */
   public MBusEndFinder(Object owner,long maxTimeOut)     {
     super(owner);
     endByte = 0x16;
     endByte2 = (byte)0xe5;
     this.maxTimeOut = maxTimeOut;
   }
   /**
    * CTOR
    * @param owner Object
    * @param maxTimeOut long
    * @param ignoreE5 boolean
    */
   public MBusEndFinder(Object owner,long maxTimeOut,boolean ignoreE5)     {
     super(owner);
     this.ignoreE5 = ignoreE5;
     endByte = 0x16;
     endByte2 = (byte)0xe5;
     this.maxTimeOut = maxTimeOut;
   }

  /**
   * One second below the maximum. A maxTimeOut under 1000 yields a negative start timeout.
   */
  public long getStartTimeOut() {
    return maxTimeOut - 1000;
  }

  /**
   * Timeout bis das Endekriterium erkannt werden kann
   *
   * @return long
   */
  public long getDataTimeOut() {
    return 2500;
  }
  public long getMaxTimeOut() {
    return maxTimeOut;
  }

  /**
   *  Ein einzelnes Byte 0x16 oder 0xE5 beendet den Empfang (ausser E5 wird ignoriert).
   *  Bei längeren Telegrammen ab Startbyte 0x68 ist das Ende erreicht,
   *  wenn die Länge erreicht ist und das letzte Byte 0x16 ist.
   *
   * @param data byte[]
   * @return boolean
   */
  public boolean isEnd(byte[] data) {
    boolean ret = false;
    // With ignoreE5 a one-byte reply never ends receiving, not even a lone 0x16.
    if (!ignoreE5 && data != null && data.length == 1){
      if (data[0] == endByte || data[0] == endByte2) {
        ret = true;
        if (data[0] == endByte2){
          Debug.pe("END E5");
        }
      }
    }else if (data != null && data.length  >  1  ){
      int start = getStart(data,0x68);
      if (start >= 0 && data.length > start + 1){
        // The length byte is read unsigned. The frame ends once more than length+5 bytes have
        // arrived and the last is 0x16, e.g. length 3 needs at least 9 bytes.
        int length = uInt(data[start + 1]);
        // A single length byte cannot exceed 255, so beyond 1000 bytes only a total over 65410
        // bytes with a trailing 0x16 ends the reception.
        if (data.length > 1000){
          if (data.length > 65410 && data[data.length - 1] == endByte){
            ret = true;
          }
        }else{
          if (data.length > length + 5 && data[data.length - 1] == endByte) ret = true;
        }
      }
    }
    return ret;
  }
  /**
   * Same rules as isEnd, without the debug output for 0xE5.
   */
  public boolean isEndOrg(byte[] data) {
    boolean ret = false;
    if (!ignoreE5 && data != null && data.length == 1){
      if (data[0] == endByte || data[0] == endByte2) {
        ret = true;
      }
    }else if (data != null && data.length  >  1  ){
      int start = getStart(data,0x68);
      if (start >= 0 && data.length > start + 1){
        int length = uInt(data[start + 1]);
        if (data.length > 1000){
          if (data.length > 65410 && data[data.length - 1] == endByte){
            ret = true;
          }
        }else{
          if (data.length > length + 5 && data[data.length - 1] == endByte) ret = true;
        }
      }
    }
    return ret;
  }
}
