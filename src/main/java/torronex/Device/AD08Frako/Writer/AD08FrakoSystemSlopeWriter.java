/*
 * Writes the device's system slope as a char to software number 5 at offset 2, next to the system
 * offset at offset 0. The reply is handled like the offset writer's: error code, then checksum,
 * then notification, and the port's timeout listener is cleared at the end.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoSystemSlopeWriter extends AD08FrakoBasicWriter
{

  public AD08FrakoSystemSlopeWriter(AD08FrakoDevice device)
  {
    super(device, "AD08FrakoSystemSlopeWriter_" + device.getName());
  }

  public FrakoWriteRequest getSequence()
  {
    // The char cast selects the char overload of FrakoWriteRequest, whose value is unsigned
    // 16-bit.
    char s = (char)device.getSystemSlope();
    FrakoWriteRequest para = new FrakoWriteRequest(device,
                                             5, 2,s);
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
      writeError(this,0, "CheckSum failed");
    }
    // Runs once the reply is handled, whether it succeeded, failed, or threw inside the try.
    device.getPort().setTimeOutListener(null);
  }
}
