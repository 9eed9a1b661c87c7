/*
 * Sends a three-character request made of 'S', the device address taken at construction, and
 * command byte 7, with no further data. A reply whose first byte is WRITE_OK reports code 16 and
 * logs OK. A null, empty or other reply, or an exception, logs an error, and stopIt runs in every
 * case.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxDelPeriodWriter extends EABoxBasicWriter {

  /**
   *Constructor
   */
  public EABoxDelPeriodWriter(EABoxDevice device) {
    super(device, "EABoxDelPeriodWriter_" + device.getName());
  }

  public byte[] getSequence() {
    char writeSequence[] = new char[] {'S', deviceAddress, 7
				};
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
      writeError(this, 0, "set time failed");
    }
    else {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          received = true;
          device.dataChanged(this,
					16);
          write("OK\r\n");
        }
        else {
          writeError(this, 0, "set time failed");
        }
      }
      catch (Exception ex) {
        writeError(this, 0, "set time failed");
        ex.printStackTrace();
        
      }
    }
    stopIt();
  }
}
