/*
 * Decodes a two-byte channel descriptor into its format type and bit position; a digital type
 * gives 4 registers and any other type 2, and only a nonzero type marks the channel valid.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.MSL3.MSL3Channel;

class DAChannel {
    public int index = 0;
    public int type = 0;    // Messwertformat
    public int pos = 0;     // Bitposition innerhalb des Messwertes
    public boolean isValid = false;
    int length = 0;         // Anzahl Messwert Register

    /**
     * CTOR
     */
    public DAChannel(int index,byte[] b) {
      this.index = index;
      type = BitTool.uInt(b[0]);
      pos = BitTool.uInt(b[1]);
      if (type == MSL3Channel.TYPE_DIGITAL) length = 4;
      else length = 2;
      if (type != 0) isValid = true;
    }

}
