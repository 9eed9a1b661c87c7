/*
 * Requests the first stored period with command 0x03. A valid reply goes to device.initFirstPeriod
 * and marks the read as received.
 */
package torronex.Device.EDL.Reader;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.Device.EDL.EDLRequest;

public class EDLFirstPeriodReader extends EDLBasicReader
{
  public EDLFirstPeriodReader(EDLDevice device)
  {
    super(device, "EDLFirstPeriodReader_" + device.getName());
  }

  public byte[] getSequence()
  {
    char[] sequ = new char[3];
    sequ[0] = 'S';
    sequ[1] = deviceAddress;
    sequ[2] = 0x03;
    EDLRequest para = new EDLRequest(sequ);
    return para.getData();
  }

  /**
   * Replies of five bytes or fewer, checksum failures, device errors and parse exceptions each log
   * an error and call stopIt, so received stays false and startReading reports CHANGE_FAILED.
   */
  public void deviceReceive(byte[] data)
  {
    if(data != null && data.length > 5)
    {
      try
      {
        EDLPara para = new EDLPara(data, device);
        if(!para.checkCRC_FW())
        {
          writeError(this, 0, "CheckSum failed");
          stopIt();
        }
        else
        if(para.isError())
        {
          writeError(this, 0, para.getErrorText());
          stopIt();
        }
        else
        {
          device.initFirstPeriod(para);
          received = true;
        }
      }
      catch(Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
        stopIt();
      }
    }
    else
    {
      writeError(this, 0, "CheckSum failed");
      stopIt();
    }

  }
}
