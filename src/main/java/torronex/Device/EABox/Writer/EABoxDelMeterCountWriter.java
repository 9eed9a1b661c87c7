/*
 * Sends a delete request made of command byte 0x16 and one filter byte. A first reply byte of
 * WRITE_OK counts as success, reporting code 21 and logging OK. Any other reply, a null or empty
 * one, or an exception logs "delete failed", and the writer stops in every case.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxDelMeterCountWriter extends EABoxBasicWriter {

  /**
   * Stays 0xFF when the one-argument constructor is used.
   */
  char filter = 0xFF;

  /**
   *Constructor
   */
  public EABoxDelMeterCountWriter(EABoxDevice device) {
    super(device, "EABoxDelMeterCountWriter_" + device.getName());
  }

  public EABoxDelMeterCountWriter(EABoxDevice device, int filter) {
    super(device, "EABoxDelMeterCountWriter_" + device.getName());
    // The cast keeps the low 16 bits of the int, so a filter of 3 is sent as 3.
    this.filter = (char) filter;
  }

  public byte[] getSequence() {
    char writeSequence[] = new char[] {'S', deviceAddress, 0x16,
        filter};
    EABoxRequest para = new EABoxRequest(writeSequence);
    return para.getData();
  }

  /**
   * Diese Methode wird nach dem Lesen vom Port aufgerufen.
   *
   * @param data  Die empfangenen Daten
   */
  public void deviceReceive(byte[] data) {
    if ((data == null) || (!(data.length > 0))) {
      writeError(this, 0, "delete failed");
    }
    else {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
              21);
          write("OK\r\n");
        }
        else {
          writeError(this, 0, "delete failed");
        }
      }
      catch (Exception ex) {
        writeError(this, 0, "delete failed");
        ex.printStackTrace();
      }
    }
    stopIt();
  }
}
