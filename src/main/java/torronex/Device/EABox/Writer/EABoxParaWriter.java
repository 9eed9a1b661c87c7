/*
 * Writes a parameter block to an EABox device using command 0x0B and an EABoxRequest built with
 * 0x4f. The byte at offset 8 is 1 when device.isSaveRelaisState() is true and 0 otherwise. A
 * WRITE_OK first reply byte reports code 30 and logs OK. Other replies or an exception log an
 * error, and stopIt follows in every case.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxParaWriter extends EABoxBasicWriter {
	/**
	 *Constructor
	 */
	public EABoxParaWriter(EABoxDevice device) {
		super(device, "EABoxParaWriter_" + device.getName());
	}

  public byte[] getSequence() {
    char writeSequence[] = new char[] {'S', deviceAddress, 0x0B};
    EABoxRequest para = new EABoxRequest(writeSequence, 0x4f);
    if (device.isSaveRelaisState()) {
      para.setByte(8, 1);
    }
    else {
      para.setByte(8, 0);
    }
    return para.getData();
  }

  /**
   * Diese Methode wird nach dem Lesen vom Port aufgerufen.
   *
   * @param data  Die empfangenen Daten
   */
  public void deviceReceive(byte[] data) {
    if ((data == null) || (!(data.length > 0))) {
      writeError(this, 0, "set parameter failed");
    } else {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
              30);
          write("OK\r\n");
        } else {
          writeError(this, 0, "set parameter failed");
        }
      } catch (Exception ex) {
        writeError(this, 0, "set parameter failed");
        ex.printStackTrace();

      }
    }
    stopIt();
  }
}
