/*
 * Collects the device's event records by requesting one position at a time, up to 110. It stops
 * when the device reports the data complete, when reading stops being active, or when the
 * positions run out. startReading sends each request and then checks the flags that deviceReceive
 * sets. deviceReceive hands each valid reply to device.initEventData, whose result ends the loop.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.Device.MSL.MSLRequest;

public class MSLEventReader extends MSLBasicReader {
  boolean checkSumError = false;
  boolean ready = false;

  /**
   * Not reset by startReading, so a later call resumes from where the last one ended.
   */
  char position = 0;

  public MSLEventReader(MSLDevice device) {
    super(device, "MSLEventReader_" + device.getName());
  }

  public void startReading() {
    try {
      byte[] readSeq = null;
      int count = 0;
      device.mslEventData().clear();
      ready = false;
      while (position < 111 && active && !ready) {
        received = false;
        write("Send readsequence. Wait...(max " + getEndFinder().getMaxTimeOut() / 1000 +
              "sec ) \r\n");
        checkSumError = false;
        readSeq = getSequence();

        device.send(readSeq, getEndFinder());
        // No waiting happens between send and this check. count is reset only by a success, so
        // after four failures in a row every further failure skips a position at once until some
        // request succeeds.
        if (!isOK()) {
          // after more than 3 failed attempts, skip to the next position
          count++;
          if (count > 3) {
            position++;
          }
          continue;
        }
        count = 0;
        position++;
      }
    } catch (Exception e) {
      write("Error:" + e.getMessage());
    } finally {
      // Any collected event counts as success, even when the loop ended early on an exception.
      if (device.mslEventData().size() > 0) {
        device.dataChanged(this, MSLDevice.CHANGE_EVENT);
        write("OK\r\n");
      } else {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
    }
  }

  public boolean isOK() {
    boolean ret = true;
    if (checkSumError) {
      ret = false;
    } else if (!received) {
      ret = false;
    }
    return ret;
  }

  public byte[] getSequence() {
    char[] readSequence = {
      0x53, deviceAddress, 0xfa, position
    };
    MSLRequest para = new MSLRequest(readSequence);
    return (para.getData());
  }

  public void deviceReceive(byte[] data) {
    device.getPort().setTimeOutListener(null);
    if (data != null && data.length > 5) {
      try {
        MSLPara para = new MSLPara(data, device);
        if (!para.checkCRC_FW()) {
          writeError(this, 0, "CheckSum failed");
          checkSumError = true;
          stopIt();
        } else if (para.isError()) {
          writeError(this, 0, para.getErrorText());
          stopIt();
        } else {
          received = true;

          ready = device.initEventData(para);

        }
      } catch (Exception ex) {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        checkSumError = true;
      }
    } else {
      writeError(this, 0, "No data received");
      checkSumError = true;
    }
  }

}
