/*
 * Sets the relay outputs of an EABox device. getSequence packs the device's relay flags into one
 * bit mask and sends it with command 0x10 and a filter byte. On a WRITE_OK first reply byte,
 * deviceReceive logs OK and then reports code 24. The writer is stopped in all cases.
 */
package torronex.Device.EABox.Writer;

import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.EABoxRequest;

public class EABoxRelaisWriter extends EABoxBasicWriter {
	/**Filterbyte, das mit dem Relaisstatus gesendet wird
	 *
	 */
	char filter = 0;

	/**
	 * Constructor
	 *
	 * @param device EABoxDevice
	 */
	public EABoxRelaisWriter(EABoxDevice device) {
		super(device, "EABoxRelaisWriter_" + device.getName());
	}

	/**
	 * Constructor
	 *
	 */
	public EABoxRelaisWriter(EABoxDevice device, char deviceAddress) {
		super(device, "EABoxRelaisWriter_" + device.getName());
		// Overrides the address the base constructor took from the device, so the request goes to
		// the given address instead.
		this.deviceAddress = deviceAddress;
	}

  public EABoxRelaisWriter(EABoxDevice device, char deviceAddress, int filter) {
    super(device, "EABoxRelaisWriter_" + device.getName());
    this.deviceAddress = deviceAddress;
    // The cast keeps the low 16 bits of the int; the filter is 0 when a constructor without it is
    // used.
    this.filter = (char) filter;
  }

  public byte[] getSequence() {
    char status = 0;
    for (int i = 0; i < device.getRelaisFlags().length; i++) {
      if ( device.getRelaisFlags()[i]) {
        // Flag i sets bit i, so flags {true, false, true} give 1 | 4 = 5.
        status = (char) (status | (1 << i));
      }
    }
    char writeSequence[] = new char[] {'S', deviceAddress, 0x10, status, filter};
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
          write("OK\r\n");
          device.dataChanged(this,
              24);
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
