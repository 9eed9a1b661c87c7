/*
 * Writes the device's stored SMS telephone data to the device in one request and reports whether
 * the device acknowledged it. run builds the frame with getSequence and sends it with the end
 * finder. The reply arrives in deviceReceive, which sets received only when the first reply byte
 * equals WRITE_OK. run's finally block then raises CHANGE_FAILED whenever received is still false,
 * so a missing, empty or rejected reply all end as a failure event.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.MSL2SMSTelephone;

public class MSL2SMSTelephoneWriter extends MSL2BasicWriter
{
  MSL2SMSTelephone msl2SMSTelephone = null;
  int position = 0;

  public MSL2SMSTelephoneWriter(MSL2Device device) {
    super(device, "MSL2SMSTelephoneWriter_" + device.getName());
    this.msl2SMSTelephone = device.getMSL2SMSTelephone();
  }

  public void run() {
    try {
      // Reset first so that a flag left from an earlier run cannot count as this run's success.
      this.received = false;
      write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + "sec)\r\n");
      this.device.send(getSequence(), getEndFinder());
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
      return;
    }
    finally {
      // Runs even after the catch block's return, so exceptions also clear the listener and raise
      // CHANGE_FAILED; on success run sends no change event of its own.
      this.device.getPort().setTimeOutListener(null);
      if (!this.received)
        this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
    }
  }

  public byte[] getSequence()
  {
    char[] writeSequence = { 'S', '\000', '1' };
    byte[] b = this.msl2SMSTelephone.getData();
    MSL2Request para = new MSL2Request(writeSequence, b.length);
    // The telephone data bytes are written at offset 7, and the request was sized to their length.
    para.setBytes(7, b);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "save telephone failed");
      return;
    }
    try
    {
      if (uInt(data[0]) == WRITE_OK) {
        this.received = true;
        write(this.position + ". OK\r\n");
      } else {
        writeError(this, 0, "save telephone failed");
      }
    }
    catch (Exception ex) {
      writeError(this, 0, "save telephone failed");
      ex.printStackTrace();
    }
    // Reached on every path except the early return for an empty reply, which leaves the clearing
    // to run's finally block.
    this.device.getPort().setTimeOutListener(null);
  }

  public boolean isReceived()
  {
    return this.received;
  }
}
