/*
 * Requests the input flags with command 0x15. The reply byte returned by para.getByte(7) is
 * decoded into eight booleans, stored with setInputFlags and announced with CHANGE_FLAG_INPUT.
 */
package torronex.Device.EDL.Reader;

import torronex.Device.EDL.EDLDevice;
import torronex.Device.EDL.EDLPara;
import torronex.Device.EDL.EDLRequest;

public class EDLInputReader extends EDLBasicReader
{
  public EDLInputReader(EDLDevice device)
  {
    super(device, "EDLInputReader_" + device.getName());
  }

  public byte[] getSequence()
  {
    char[] sequ = new char[3];
    sequ[0] = 'S';
    sequ[1] = deviceAddress;
    sequ[2] = 0x15;
    EDLRequest para = new EDLRequest(sequ);
    return para.getData();
  }

  /**
   * Short replies, checksum failures, device errors and parse exceptions log an error and call
   * stopIt, so received stays false.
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
          device.setInputFlags(readFlags(para));
          received = true;
          device.dataChanged(this, EDLDevice.CHANGE_FLAG_INPUT);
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
  /**
   * Bit i of the byte becomes flags[i], least significant bit first; 0x05 sets flags[0] and
   * flags[2]. The byte is sign-extended when masked, but the mask keeps only bit i, so 0x80 still
   * sets just flags[7].
   */
  public boolean[] readFlags(EDLPara para)
  {
    boolean[] flags = new boolean[8];
    byte b = para.getByte(7);
    for(int i = 0; i < 8; i++)
      if((b & (1<<i)) > 0)
        flags[i] = true;
      else
        flags[i] = false;
    return flags;
  }
}
