/*
 * Sends the writer's list of SMS records to an MSL device as one request and reports the outcome.
 * run clears received, prints the wait limit, then passes getSequence() and the end finder to
 * device.send. deviceReceive sets received when the first reply byte equals WRITE_OK. After send
 * returns, run signals CHANGE_SMS on success; otherwise its finally block signals CHANGE_FAILED,
 * including when an exception was thrown.
 */
package torronex.Device.MSL.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLRequest;
import torronex.Device.MSL.SMSDataMSL;

import java.util.ArrayList;

public class MSLSMSWriter extends MSLBasicWriter {

  ArrayList<SMSDataMSL> smsDataList = new ArrayList<SMSDataMSL>();

  int position = 0;

  public MSLSMSWriter(MSLDevice device, ArrayList<SMSDataMSL> smsDataList) {
    super(device, "MSLSMSWriter_" + device.getName());
    // The caller's list is copied, so adding to or removing from it later does not change what
    // getSequence packs.
    this.smsDataList = new ArrayList<SMSDataMSL>(smsDataList);
  }

  public void run() {
    try {
      received = false;
      write("Send sequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 + "sec)\r\n");
      this.device.send(getSequence(), getEndFinder()); // Write and wait for the response data
      if (received) {
        device.dataChanged(this, MSLDevice.CHANGE_SMS);
        write("OK\r\n");
      }
    } catch (Exception e) {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    } finally {
      // The timeout listener is cleared here as well as in deviceReceive, so it is removed even
      // when send throws or no reply arrives.
      this.device.getPort().setTimeOutListener(null); // Remove the timeout listener
      if (!received) {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
    }
  }

  public byte[] getSequence() {
    char[] writeSequence = { 'S', 0, '0' };
    // The payload is a fixed 240 bytes: 16 slots of 15 bytes each. Slots without a record stay
    // zero. A 17th record would make arraycopy throw, and run catches and reports that.
    byte[] b = new byte[16 * 15];
    int i = 0;
    for (SMSDataMSL s : this.smsDataList) {
      // Only the first 15 bytes of each record are copied, so toBytes must return at least 15.
      System.arraycopy(s.toBytes(), 0, b, i, 15);
      i += 15;
    }
    MSLRequest para = new MSLRequest(writeSequence, 16 * 15);
    para.setBytes(7, b);
    return para.getData();
  }

  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 0) {
      try {
        // 0xE5 is the device's acknowledge byte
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
