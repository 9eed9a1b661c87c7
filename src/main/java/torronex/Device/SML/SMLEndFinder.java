/*
 * Tells the reader when an SML reply is complete: isEnd needs the start escape sequence followed
 * later by the end sequence. startSeq and endSeq are static and set by every constructor, so all
 * instances share them.
 */
package torronex.Device.SML;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class SMLEndFinder extends EndFinder {
  public static byte[] startSeq=null;
  public static byte[] endSeq=null;

  public SMLEndFinder() {
    this("Test");
  }

  public SMLEndFinder(Object owner) {
    super(owner);
    // SML transport v1 escape sequences (SML 1.04, BSI TR-03109-1): start 1B1B1B1B 01010101, end 1B1B1B1B 1A
    startSeq = BitTool.toBytes(new char[]{0x1b, 0x1b, 0x1b, 0x1b, 0x01, 0x01, 0x01, 0x01});
    endSeq = BitTool.toBytes(new char[]{0x1b, 0x1b, 0x1b, 0x1b, 0x1a});
  }

  @Override
  public long getStartTimeOut() {
    return 6000; // Max of 6 seconds
  }

  @Override
  public long getDataTimeOut() {
    return 800;
  }

  @Override
  public long getMaxTimeOut() {
    return 7000;
  }

  @Override
  public boolean isEnd(byte[] data) {
    boolean ret = false;

    // The two markers alone are 13 bytes (8 + 5), so at least one more byte is required before
    // searching.
    if (data == null || data.length<=13)
      return false;

    int start= BitTool.indexOf( data,startSeq,0);
    if (start>=0){
      int end = BitTool.indexOf( data,endSeq,start+startSeq.length);
      ret = end>0;
    }
    return ret;

  }
}
