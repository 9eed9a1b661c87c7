/*
 * Sends the device's telephone list as a single text request built from 'S', 0 and '1'. run sends
 * it through the end finder, and deviceReceive sets received when the first reply byte equals
 * WRITE_OK. run then signals change code 27 on success. If no acknowledgement arrives or an
 * exception occurs, the finally block signals CHANGE_FAILED.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;

public class MSLTelephoneWriter extends MSLBasicWriter {

  String[] telephoneList = null;

  int position = 0;

  public MSLTelephoneWriter(MSLDevice device) {
    super(device, "MSLTelephoneWriter_" + device.getName());
    // The list is fetched once, here; getSequence does not read it from the device again.
    this.telephoneList = device.telephone();
  }

  public void run() {
    try {
      received = false;
      write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
      this.device.send(getSequence(), getEndFinder()); // Write and wait for the response data
      if (received) {
        device.dataChanged(this, 27);
        write("OK\r\n");
      }
    } catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    } finally {
      // Clearing the listener in finally covers the paths where send throws or no reply arrives.
      this.device.getPort().setTimeOutListener(null); // Remove the timeout listener
      if (!received) {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
    }
  }

  public byte[] getSequence() {
    char[] writeSequence = { 'S', 0, '1' };
    String text = "";
    for (String s : this.telephoneList) {
      // Every entry, including the last, gets a trailing semicolon, so {"123", "456"} becomes
      // "123;456;". An empty list gives an empty text and a payload length of 0. A null list
      // throws here, and run catches and reports it.
      text += s + ";";
    }
    // The payload length is the text's character count, and the text is placed from offset 7 of
    // the request.
    MSLRequest para = new MSLRequest(writeSequence, text.length());
    para.setStringAbs(7, text);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 0) {
      try {
        if (uInt(data[0]) == WRITE_OK) {
          this.received = true;
          write(this.position + ". OK\r\n");
        } else {
          writeError(this, 0, "save sms failed");
        }
      } catch (Exception ex) {
        writeError(this, 0, "save sms failed");
        ex.printStackTrace();
      }
      this.device.getPort().setTimeOutListener(null); // Remove the timeout listener
    } else {
      writeError(this, 0, "save sms failed");
    }

  }
}
