/*
 * Sends the device's synchron flags as one bit mask, with command 0x13 and a filter byte fixed at
 * 0. A WRITE_OK first reply byte reports code 24 and logs OK. Null, empty or other replies, and
 * exceptions, log an error, and the writer is stopped afterwards.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxSynchronWriter extends EABoxBasicWriter {

	public EABoxSynchronWriter(EABoxDevice device) {
		super(device, "EABoxSynchronWriter_" + device.getName());
	}

  public byte[] getSequence() {
    char status = 0;
    char filter = 0;
    for (int i = 0; i < device.getSynchronFlags().length; i++) {
      if ( device.getSynchronFlags()[i]) {
        // Flag i sets bit i, so flags {false, true, true} give 2 | 4 = 6.
        status = (char) (status | (1 << i));
      }
    }
    char writeSequence[] = new char[] {'S', deviceAddress, 0x13, status, filter};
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
      writeError(this, 0, "set relay failed");
    } else {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
              24);
          write("OK\r\n");
        } else {
          writeError(this, 0, "set relay failed");
        }
      } catch (Exception ex) {
        writeError(this, 0, "set relay failed");
        ex.printStackTrace();

      }
    }
    stopIt();
  }
}
