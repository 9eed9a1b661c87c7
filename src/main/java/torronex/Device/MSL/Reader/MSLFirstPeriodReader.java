/*
 * Requests the first-period data with the bytes 0x53, the device address and 3, wrapped by
 * MSLRequest, and passes a checked reply to device.initFirstPeriod.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLFirstPeriodReader extends MSLBasicReader {
  public MSLFirstPeriodReader(MSLDevice device) {
    super(device, "MSLFirstPeriodReader_" + device.getName());
  }

  public byte[] getSequence() {
    char[] readSequence = {
      0x53, deviceAddress, 3
    };
    MSLRequest para = new MSLRequest(readSequence);
    return (para.getData());
  }

  /**
   * Replies of five bytes or fewer are also reported as CheckSum failed. Every failure path calls
   * stopIt, and only a reply that passes the CRC and error checks sets received.
   */
  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 5) {
      try {
        MSLPara para = new MSLPara(data, device);
        if (!para.checkCRC_FW()) {
          writeError(this, 0, "CheckSum failed");
          stopIt();
        } else if (para.isError()) {
          writeError(this, 0, para.getErrorText());
          stopIt();
        } else {
          device.initFirstPeriod(para);
          received = true;
        }
      } catch (Exception ex) {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        stopIt();
      }
    } else {
      writeError(this, 0, "CheckSum failed");
      stopIt();
    }
  }
}
