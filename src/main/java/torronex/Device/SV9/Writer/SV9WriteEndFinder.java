/*
 * Decides when a reply to an SV9 write is complete, for either a TCP frame or a serial frame. It
 * also carries the three timeouts passed to the constructor, which override the field defaults.
 */
package torronex.Device.SV9.Writer;

import torronex.Device.Common.BitTool;
import torronex.EndFinder;

public class SV9WriteEndFinder extends EndFinder {

  boolean isTCP = false;

  long startTimeOut = 5000;

  long dataTimeOut = 3000;

  long maxTimeOut = 12000;

  public SV9WriteEndFinder(Object owner, boolean isTCP, long startTimeOut,
                           long dataTimeOut, long maxTimeOut) {
    super(owner);
    this.isTCP = isTCP;
    this.startTimeOut = startTimeOut;
    this.dataTimeOut = dataTimeOut;
    this.maxTimeOut = maxTimeOut;

  }

  public long getStartTimeOut() {
    return startTimeOut;
  }

  public long getDataTimeOut() {
    return dataTimeOut;
  }

  public long getMaxTimeOut() {
    return maxTimeOut;
  }

  public boolean isEnd(byte[] data) {

    boolean ret = false;

    if (isTCP) {

      // The value read at offset 4 gives the byte count after the 6-byte header; with 5 there, 11
      // bytes complete the frame.
      if (data.length > 6) {
        int length = BitTool.readChar(data, 4);

        if (data.length >= 6 + length) {
          ret = true;
        }
      }

    }
    else {

      if (data != null && data.length > 4) {

        // A set high bit in the function byte ends the frame early, as in a Modbus exception
        // reply; otherwise more than 7 bytes are needed.
        if ( (data[1] & 0x80) > 0) {
          ret = true;
        }
        else if (data.length > 7) {
          ret = true;
        }

      }

    }

    return ret;
  }
}
