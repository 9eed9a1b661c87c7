/*
 * Requests the device clock with command 0x01. A valid reply is handed to device.initTime and
 * marks the read as received.
 */
package torronex.Device.EDL.Reader;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.Device.EDL.EDLRequest;

public class EDLDateReader extends EDLBasicReader
{
  public EDLDateReader(EDLDevice device)
  {
    super(device, "EDLDateReader_" + device.getName());
  }

  public byte[] getSequence()
  {
    char[] sequ = new char[3];
    sequ[0] = 'S';
    sequ[1] = deviceAddress;
    sequ[2] = 0x01;
    EDLRequest para = new EDLRequest(sequ);
    
    return para.getData();
  }

  /**
   * Rejects replies of five bytes or fewer, checksum failures and device error replies. Each
   * rejection, and any exception while parsing, logs an error and calls stopIt, leaving received
   * false.
   */
  public void deviceReceive(byte[] data)
  {
	  device.getPort().setTimeOutListener(null);
	  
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
          device.initTime(para);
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
