/*
 * Sends one SMS record, given to the constructor, to the device and reports the outcome. run sends
 * the frame from getSequence and, once send returns, checks received, which deviceReceive sets
 * only when the first reply byte equals WRITE_OK. Success raises CHANGE_SMS and prints OK;
 * anything else leads to CHANGE_FAILED from the finally block.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;
import torronex.Device.MSL2.SMSData;

public class MSL2SMSWriter extends MSL2BasicWriter
{
  SMSData smsData = null;
  int position = 0;

  public MSL2SMSWriter(MSL2Device device, SMSData smsData) {
    super(device, "MSL2SMSWriter_" + device.getName());
    this.smsData = smsData;
  }

  public void run() {
    try {
      this.received = false;
      write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + "sec)\r\n");
      this.device.send(getSequence(), getEndFinder());
      // True only if deviceReceive accepted a reply before send returned; otherwise the finally
      // block reports failure.
      if (this.received) {
        this.device.dataChanged(this, MSL2Device.CHANGE_SMS);
        write("OK\r\n");
      }
    }
    catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
      return;
    }
    finally {
      this.device.getPort().setTimeOutListener(null);
      if (!this.received)
        this.device.dataChanged(this, BasicDevice.CHANGE_FAILED);
    }
  }

  public byte[] getSequence()
  {
    // Same layout as the frame in MSL2SMSTelephoneWriter except for the third character.
    char[] writeSequence = { 'S', '\000', 'P' };
    byte[] b = this.smsData.getData();
    MSL2Request para = new MSL2Request(writeSequence, b.length);
    // The SMS bytes are written at offset 7, and the request was sized to their length.
    para.setBytes(7, b);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    // A null or empty reply only logs an error here; run's finally block turns the still-false
    // received into CHANGE_FAILED.
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "save sms failed");
      return;
    }
    try
    {
      if (uInt(data[0]) == WRITE_OK) {
        this.received = true;
        write(this.position + ". OK\r\n");
      } else {
        writeError(this, 0, "save sms failed");
      }
    }
    catch (Exception ex) {
      writeError(this, 0, "save sms failed");
      ex.printStackTrace();
    }
    this.device.getPort().setTimeOutListener(null);
  }
}
