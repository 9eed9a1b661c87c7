/*
 * Requests the device identifier with command 0x21. It stores the identifier text and serial
 * number from the reply on the device, then notifies listeners with CHANGE_IDENTIFIER.
 */
package torronex.Device.EDL.Reader;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.Device.EDL.EDLRequest;

public class EDLIdentifierReader extends EDLBasicReader
{
  public EDLIdentifierReader(EDLDevice device)
  {
    super(device, "EDLIdentifierReader_" + device.getName());
  }

  public byte[] getSequence()
  {
    char[] sequ = new char[3];
    sequ[0] = 'S';
    sequ[1] = deviceAddress;
    sequ[2] = 0x21;
    EDLRequest para = new EDLRequest(sequ);
    return para.getData();
  }

  /**
   * Short replies, checksum failures, device errors and parse exceptions log an error and call
   * stopIt, leaving received false.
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
          // The identifier comes from getStringAbs(7, 31) and the serial number from
          // getStringAbs(39, 8), both trimmed. Both are stored before dataChanged runs, so
          // listeners see both new values.
          String id = para.getStringAbs(7,31).trim();
          String nr = para.getStringAbs(39,8).trim();
          device.setIdentifier(id);
          device.setSerialNr(nr);
          device.dataChanged(this, EDLDevice.CHANGE_IDENTIFIER);
          received = true;
          device.getPort().setTimeOutListener(null);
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
