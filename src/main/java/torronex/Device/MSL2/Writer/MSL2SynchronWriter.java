/*
 * Packs the device's synchron flags into a bit mask and sends it in one request. A WRITE_OK first
 * reply byte marks success, raises CHANGE_DATA_WRITE and prints OK. Every reply, empty or not,
 * ends with stopIt.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2SynchronWriter extends MSL2BasicWriter
{
  public MSL2SynchronWriter(MSL2Device device)
  {
    super(device, "MSLSynchronWriter_" + device.getName());
  }

  public byte[] getSequence() {
    char para1 = '\000';
    // para2 is never changed, so it is always sent as zero.
    char para2 = '\000';

    // one bit per set synchron flag
    for (int i = 0; i < this.device.getSynchronFlags().length; i++) {
      if (this.device.getSynchronFlags()[i]) {
        para1 |= 1 << i;
      }
    }
    char[] writeSequence = { 'S', this.deviceAddress, '\023', para1, para2 };

    MSL2Request para = new MSL2Request(writeSequence);

    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "set relay failed");
      stopIt();
      return;
    }
    try
    {
      if (uInt(data[0]) == WRITE_OK) {
        this.received = true;
        this.device.dataChanged(this, MSL2Device.CHANGE_DATA_WRITE);
        write("OK\r\n");
      } else {
        writeError(this, 0, "set relay failed");
      }
    }
    catch (Exception ex) {
      writeError(this, 0, "set relay failed");
      ex.printStackTrace();
    }
    this.device.getPort().setTimeOutListener(null);
    // Clearing the listener and stopping happen whatever the reply was.
    stopIt();
  }
}
