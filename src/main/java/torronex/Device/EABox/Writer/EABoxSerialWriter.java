/*
 * Writes a serial number and a fixed type text to an EABox device. The EABoxRequest is built from
 * 'S', the address and command 0xFD, together with 0x0f. It gets device.getSerialNr() at offset 8
 * and "EABOX  " at offset 16. A WRITE_OK first reply byte reports code 31 and logs OK, anything
 * else logs "set text failed", and stopIt ends every exchange.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxSerialWriter extends EABoxBasicWriter {
	/**
	 *Constructor
	 */
	public EABoxSerialWriter(EABoxDevice device) {
		super(device, "EABoxSerialWriter_" + device.getName());
	}

  public byte[] getSequence() {
    char writeSequence[] = new char[] {'S', deviceAddress, (char) 0xFD};
    EABoxRequest para = new EABoxRequest(writeSequence, 0x0f);
    para.setStringAbs(8, device.getSerialNr());
    para.setStringAbs(16, "EABOX  ");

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
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
              31);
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
