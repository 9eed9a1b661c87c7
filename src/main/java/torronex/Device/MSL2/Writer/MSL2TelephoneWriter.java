/*
 * Joins the device's telephone list into one semicolon-terminated text and sends it in a single
 * request that uses the same frame header as MSL2SMSTelephoneWriter. deviceReceive decides success
 * from the first reply byte. run then raises change event 27 and prints OK, or the finally block
 * raises CHANGE_FAILED when no accepted reply arrived.
 */
package torronex.Device.MSL2.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL2.MSL2Device;
import torronex.Device.MSL2.MSL2Request;

public class MSL2TelephoneWriter extends MSL2BasicWriter
{
  String[] telephoneList = null;
  int position = 0;

  public MSL2TelephoneWriter(MSL2Device device) {
    super(device, "MSLTelephoneWriter_" + device.getName());
    this.telephoneList = device.telephone();
  }

  public void run() {
    try {
      this.received = false;
      write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000L + "sec)\r\n");
      this.device.send(getSequence(), getEndFinder());
      if (this.received) {
        this.device.dataChanged(this, 27);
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
    char[] writeSequence = { 'S', '\000', '1' };
    String text = "";
    // Each entry, including the last, is followed by ';': {"123", "456"} gives "123;456;", and an
    // empty list gives an empty text and a zero-length request.
    String[] list = this.telephoneList; int length = list.length; for (int i = 0; i < length; ++i) { String s = list[i];
      text = text + s + ";";
    }
    // The request length is the character count of the text, which setStringAbs then writes at
    // offset 7.
    MSL2Request para = new MSL2Request(writeSequence, text.length());
    para.setStringAbs(7, text);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if ((data == null) || (data.length <= 0)) {
      writeError(this, 0, "save sms failed");
      // Returns without clearing the timeout listener; run's finally block does that.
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
