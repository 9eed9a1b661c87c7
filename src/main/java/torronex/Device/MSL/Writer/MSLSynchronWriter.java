/*
 * Packs the device's synchron flags into a status bitmask and sends it as an 'S' request with
 * command 0x13 and a zero filter. On a WRITE_OK reply it sets received, signals CHANGE_DATA_WRITE
 * and prints OK. Any other reply is reported as an error.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLSynchronWriter extends MSLBasicWriter {

  public MSLSynchronWriter(MSLDevice device) {
    super(device, "MSLSynchronWriter_" + device.getName());
  }

  public byte[] getSequence() {
    char status = 0;
    char filter = 0;
    for (int i = 0; i < this.device.getSynchronFlags().length; i++) { // One bit per synchron flag
      if (this.device.getSynchronFlags()[i]) {
        // Flag i sets bit i, so flags {true, false, true} give status 5. The result is stored back
        // into a 16-bit char, so flags at index 16 or above have no effect.
        status |= (1 << i);
      }
    }
    char[] writeSequence = { 'S', deviceAddress, '\u0013', status, filter };
    MSLRequest para = new MSLRequest(writeSequence);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 0) {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          this.received = true;
          device.dataChanged(this, MSLDevice.CHANGE_DATA_WRITE);
          write("OK\r\n");
        } else {
          writeError(this, 0, "set relay failed");
        }
      } catch (Exception ex) {
        writeError(this, 0, "set relay failed");
        ex.printStackTrace();
      }
      this.device.getPort().setTimeOutListener(null);// Remove the timeout listener
    } else {
      writeError(this, 0, "set relay failed");
    }
    // stopIt runs after every reply, whether it succeeded or failed.
    stopIt();
  }
}
