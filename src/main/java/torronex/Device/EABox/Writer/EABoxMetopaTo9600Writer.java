/*
 * Sends a short fixed ASCII command that carries the device address as two decimal digits,
 * converted straight to bytes. A reply whose last byte is 10, a line feed, counts as success and
 * logs OK without any dataChanged call. Other outcomes log "init failed", and the writer stops
 * afterwards.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;

public class EABoxMetopaTo9600Writer extends EABoxBasicWriter {


  /**
   *Constructor
   */
  public EABoxMetopaTo9600Writer(EABoxDevice device) {
	  super(device, "EABoxMetopaTo9600Writer_" + device.getName());
  }


  public byte[] getSequence() {
// z.B.  "/01PU!"

    int id=device.getDeviceAddress();
    String idStr;
    // Pads single digits: address 7 becomes "07", giving "/070PU!", and address 12 gives
    // "/120PU!".
    if(id<10)idStr="0"+id;
    else idStr=""+id;
    char writeSequence[] = new char[] {'/', '0', '0', '0', 'P', 'U', '!'};
    writeSequence[1] =idStr.charAt(0);
    writeSequence[2] =idStr.charAt(1);
    return toBytes(writeSequence);
  }


  /**
   * Keeps only the low 8 bits of each char, so the ASCII digits and symbols pass through
   * unchanged.
   */
  public byte[] toBytes(char[] chars) {
    byte[] bytes = new byte[chars.length];
    for (int i = 0; i < chars.length; i++) {
      bytes[i] = (byte) (chars[i] & 0xFF);
    }
    return bytes;
  }



  /**
   * Diese Methode wird nach dem Lesen vom Port aufgerufen.
   *
   * @param data  Die empfangenen Daten
   */
  public void deviceReceive(byte[] data) {
    if ( (data == null) || (!(data.length > 0))) {
      writeError(this, 0, "init  failed");
    }
    else {
      try {
        if (uInt(data[data.length - 1]) == 10) {
          received = true;
					write("OK\r\n");
        }
        else {
          writeError(this, 0, "init failed");
        }
      }
      catch (Exception ex) {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        
      }
    }
    stopIt();
  }


}
