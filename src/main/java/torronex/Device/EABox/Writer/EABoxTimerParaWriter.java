/*
 * Writes the timer parameters from device.getTimerPara() in one 19-character request. The request
 * holds 'S', the address and command 'A', followed by eight power-on values and eight input-state
 * values. A WRITE_OK first reply byte reports code 26 and logs OK. Other outcomes log "set
 * timerpara failed", and stopIt runs on every path.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;
import torronex.Device.EABox.TimerPara;

public class EABoxTimerParaWriter extends EABoxBasicWriter {
  /**
   *Constructor
   */
  public EABoxTimerParaWriter(EABoxDevice device) {
    super(device, "EABoxTimerParaWriter_" + device.getName());
  }

  public byte[] getSequence() {
    char writeSequence[] = new char[19];
    writeSequence[0] = 'S';
    writeSequence[1] = deviceAddress;
    writeSequence[2] = 'A';
		TimerPara t = device.getTimerPara();

		// Indices 3 to 10 take getPowerOn()[0..7]. Both arrays need at least eight entries, since
		// a shorter one throws ArrayIndexOutOfBoundsException here.
		for (int i = 3; i < 11; i++) {
			writeSequence[i] = (char) t.getPowerOn()[i - 3];
		}

		// Indices 11 to 18 take getInputState()[0..7], which fills the array exactly to its length
		// of 19.
		for (int i = 11; i < 19; i++) {
			writeSequence[i] = (char) t.getInputState()[i - 11];
		}

    EABoxRequest para = new EABoxRequest(writeSequence);
    return para.getData();
  }

  /**
   * Diese Methode wird nach dem Lesen vom Port aufgerufen.
   *
   * @param data  Die empfangenen Daten
   */
  public void deviceReceive(byte[] data) {
    if ( (data == null) || (!(data.length > 0))) {
      writeError(this, 0, "set timerpara failed");
    }
    else {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
                                              26);
					write("OK\r\n");
        }
        else {
          writeError(this, 0, "set timerpara failed");
        }
      }
      catch (Exception ex) {
        writeError(this, 0, "set timerpara failed");
        ex.printStackTrace();
      }
    }
    stopIt();
  }
}
