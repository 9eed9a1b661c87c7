/*
 * Writes the device's identifier text to an EABox device. The request starts with 'S', the device
 * address and a space as the command, and the EABoxRequest is built with 0x20. getIdentifier is
 * placed at offset 8 of that request. A first reply byte of 229, the same value as WRITE_OK,
 * reports code 22 and logs OK, and stopIt ends every exchange.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxIdentifierWriter extends EABoxBasicWriter {
	/**
	 *Constructor
	 */
	public EABoxIdentifierWriter(EABoxDevice device) {
		super(device, "EABoxIdentifierWriter_" + device.getName());
	}

  public byte[] getSequence() {
    char writeSequence[] = new char[] {'S', deviceAddress, ' '};
    EABoxRequest para = new EABoxRequest(writeSequence, 0x20);
    para.setStringAbs(8, device.getIdentifier());
    return para.getData();
  }

  /**
   * Diese Methode wird nach dem Lesen vom Port aufgerufen.
   *
   * @param data  Die empfangenen Daten
   */
  public void deviceReceive(byte[] data) {
    if ((data == null) || (!(data.length > 0))) {
      writeError(this, 0, "set text failed");
    } else {
      try {
        if (uInt(data[0]) == 229) {
          received = true;
          device.dataChanged(this,
              22);
          write("OK\r\n");
        } else {
          writeError(this, 0, "set text failed");
        }
      } catch (Exception ex) {
        writeError(this, 0, "set text failed");
        ex.printStackTrace();
      }
    }
    stopIt();
  }
}
