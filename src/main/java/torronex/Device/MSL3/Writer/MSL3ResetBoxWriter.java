/*
 * Resets the box by writing 1 to the single register at MSL3Device.ADDRESS_RESET_BOX, then waits
 * for a text reply whose end MSL3ResetBoxEndFinder detects. startWriting is overridden to send the
 * request with that end finder and to report CHANGE_FAILED when no reply arrived. deviceReceive
 * skips the CRC check and shows the reply text.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.Tools.Toolbox;

public class MSL3ResetBoxWriter extends MSL3BasicWriter
{
  public MSL3ResetBoxWriter(MSL3Device device)
  {
    super(device,"MSL3ResetBoxWriter_"+device.getName());

  }

  public void startWriting()
  {
    try
    {
      // Cleared before sending, so a reply from an earlier run cannot count for this one.
      received = false;
      EndFinder endFinder = getEndFinder();
      // With the 30000 from the end finder, the message reads "max 30sec".
      write("Send sequence. Wait...(max " + endFinder.
                     getMaxTimeOut() / 1000 + "sec)\r\n");
      device.setReader(this);
      device.send(this.getSequence().getData(), endFinder);
    }
    catch (Exception e)
    {
      write("Error:" + e.getMessage() + "\r\n");
      e.printStackTrace();
    }
    finally
    {
      device.getPort().setTimeOutListener(null);
      if (!received)
      {
        // If deviceReceive has not set received by the time this finally block runs, the device is
        // told the change failed. The timeout listener is detached either way.
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
    }

  }

  public ModbusRequest getSequence()
  {
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RESET_BOX, 1);
    para.setValue(0, 1);
    return para;
  }

  public void deviceReceive(byte[] data)
  {
    if (data != null && data.length > 3)
    {
      received = true;
      try
      {
        ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
        if (para.isError())
        {
          lastError = para.getErrorCode();
          writeErrorModbus(this,para.getErrorCode());
        } else
        {
          dataOK = true;
          device.dataChanged(this,MSL3Device.CHANGE_RESET_BOX);
          String s = new String(data, Toolbox.getDefaultCharset());
          // Only the text after the first newline is kept: "x\nDataflash ok\r\n" becomes
          // "\r\nDataflash ok" before "\r\nOK\r\n" is appended. If there is no newline, or it sits
          // at index 0, the whole decoded reply is written.
          int i = s.indexOf("\n");
          if(i > 0)
          {
            s = "\r\n"+s.substring(i).trim();
          }
          write(s+"\r\nOK\r\n");
        }
      } catch(Exception ex)
      {
        writeError(this, 0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0,"CheckSum failed\r\n");
    device.getPort().setTimeOutListener(null);
  }

  public EndFinder getEndFinder()
  {
    return new MSL3ResetBoxEndFinder(this);
  }

}
