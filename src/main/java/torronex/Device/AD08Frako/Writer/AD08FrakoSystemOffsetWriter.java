/*
 * Writes the device's system offset to software number 5 at offset 0 and checks the reply.
 * getSequence builds the request frame. deviceReceive then parses the answer: it records an error
 * code or flags success and notifies the device, and finally clears the port's timeout listener.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoSystemOffsetWriter extends AD08FrakoBasicWriter
{

  public AD08FrakoSystemOffsetWriter(AD08FrakoDevice device)
  {
    super(device, "AD08FrakoSystemOffsetWriter_" + device.getName());
  }

  public FrakoWriteRequest getSequence()
  {
    // The short cast selects the short overload of FrakoWriteRequest.
    short s = (short)device.getSystemOffset();
    FrakoWriteRequest para = new FrakoWriteRequest(device,
                                             5, 0,s);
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
        // A frame that fails its checksum keeps error code 0, so only frames that passed their
        // check reach this branch.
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
