/*
 * Sends a reset request for software number 3 at offset 0, whose payload is the device's serial
 * number as 19 bytes of text, addressed to bus address 126 rather than the device's own. Replies
 * go through the same steps as the other writers: error code first, then checksum, then the
 * success notification, and last the timeout listener is cleared.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoSystemResetWriter extends AD08FrakoBasicWriter
{

  public AD08FrakoSystemResetWriter(AD08FrakoDevice device)
  {
    super(device, "AD08FrakoSystemResetWriter_" + device.getName());
  }

  public FrakoWriteRequest getSequence()
  {
    FrakoWriteRequest para = new FrakoWriteRequest(device,
                                             3,
                                             0,device.getSerialNr(),19);

    // init already added the device address into the checksum, and setAddress recomputes the
    // checksum after replacing that byte.
    para.setAddress(126);
    return para;
  }

  public void deviceReceive(byte[] data)
  {
    if (data != null && data.length > 2)
    {
      received = true;
      try
      {

        FrakoWriteAnswer para = new FrakoWriteAnswer(data);
        if(para.getErrorCode() > 0)
        {
          lastError = para.getErrorCode();
          writeError(this,0, "Error: " + para.getErrorCode() + ": " + para.getErrorText() + "\r\n");
        }
        else if(para.checkCRC() == true)
        {
          dataOK = true;
          device.dataChanged(this, AD08FrakoDevice.CHANGE_DATA_WRITE);
        }
        else
        {
          writeError(this,0, "CheckSum failed\r\n");
        }

      }
      catch (Exception ex)
      {
        writeError(this,0, "init failed\r\n");
        ex.printStackTrace();
      }
    }
    else
    {
      writeError(this,0, "CheckSum failed\r\n");
    }
    device.getPort().setTimeOutListener(null);
  }
}
