/*
 * Sends a fixed ASCII command whose fourth character is the chosen channel, converting the
 * characters straight to bytes without EABoxRequest. Unlike most writers here, success means the
 * reply ends in byte 10, a line feed, rather than starting with WRITE_OK. On success the OK line
 * includes text taken from the reply by BitTool.getString. No dataChanged is sent.
 */
package torronex.Device.EABox.Writer;

import torronex.Debug;
import torronex.Device.Common.BitTool;
import torronex.Device.EABox.EABoxDevice;

public class EABoxInitMetopaWriter extends EABoxBasicWriter {

	char channel = '1';

	/**
	 *Constructor
	 */
	public EABoxInitMetopaWriter(EABoxDevice device) {
		super(device, "EABoxInitMetopaWriter_" + device.getName());
	}

  public EABoxInitMetopaWriter(EABoxDevice device, char channel) {
	  super(device, "EABoxInitMetopaWriter_" + device.getName());
    this.channel = channel;
  }



  public byte[] getSequence() {
// z.B.  "/001ML65535!"
    char writeSequence[] = new char[] {'/', '0', '0', '1', 'M', 'L', '6', '5', '5', '3',
        '5', '!'};
    // The default channel '1' yields "/001ML65535!", and channel '2' yields "/002ML65535!".
    writeSequence[3] = channel;
    return toBytes(writeSequence);
  }


  public byte[] toBytes(char[] chars) {
    byte[] bytes = new byte[chars.length];
    for (int i = 0; i < chars.length; i++) {
      // Keeps only the low 8 bits of each char, which is exact for the ASCII characters used in
      // the sequence.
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
	  Debug.println("deviceReceive");
    if ( (data == null) || (!(data.length > 0))) {
      writeError(this, 0, "init  failed");
    }
    else {
      try {
        if (uInt(data[data.length - 1]) == 10) {
          received = true;
          String result = "OK "+BitTool.getString(data,0,6)+"\r\n";
					write(result);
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
