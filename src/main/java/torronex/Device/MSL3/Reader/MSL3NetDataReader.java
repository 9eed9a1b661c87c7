/*
 * Reads the network alert settings, an alert text and a delay, from 16 holding registers at
 * ADDRESS_NETDATA. deviceReceive rejects short replies, echoes, Modbus exception replies and bad
 * CRCs. It then updates the device's existing NetData object and notifies with 0x05dc.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.NetData;

public class MSL3NetDataReader extends MSL3BasicReader
{
  public MSL3NetDataReader(MSL3Device device)
  {
    super(device, "MSL3NetDataReader_" + device.getName());
  }

  public ModbusRequest getSequence()
  {
    // Sixteen registers: 15 for the alert text plus one for the delay.
    return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_NETDATA, 16);
  }

  public void deviceReceive(byte[] data)
  {
    if (!active)
    {
      return;
    }
    device.getPort().setTimeOutListener(null);
    // Replies of 3 bytes or fewer are reported as a checksum failure.
    if ((data != null) && (data.length > 3))
    {
      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        if (isEcho(data))
        {
          writeError(this, 0, "Error echo!");
        }
        else
        {
          if (para.isError())
          {
            lastError = para.getErrorCode();
            writeErrorModbus(this, para.getErrorCode());
          }
          else
          {
            if (para.checkCRC())
            {
              // The device's NetData object is updated in place, not replaced.
              NetData netData = device.getNetData();
              // Registers 0 to 14 are read as text; register 15, just after the text, is read as a
              // plain number for the delay.
              netData.setAlertText(para.getRegisterText(0, 15));
              netData.setAlertDelay(para.getRegister(15));
              device.dataChanged(this, 0x05dc);
              dataOK = true;
            }
            else
            {
              writeError(this, 0, "CheckSum failed");
            }
          }
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    else
    {
      writeError(this, 0, "CheckSum failed");
    }
    // Set on every path after the active check.
    received = true;
  }
}
