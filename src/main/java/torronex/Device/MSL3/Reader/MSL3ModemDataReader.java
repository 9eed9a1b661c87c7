/*
 * Reads the modem settings, an init string, a password and a PIN, from 20 holding registers at
 * ADDRESS_MODEMDATA. deviceReceive rejects short replies, echoes, Modbus exception replies and bad
 * CRCs. It then decodes three text fields into the device's existing ModemData object and notifies
 * with 0x0834.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.ModemData;

public class MSL3ModemDataReader extends MSL3BasicReader
{
  public MSL3ModemDataReader(MSL3Device device)
  {
    super(device, "MSL3ModemDataReader_" + device.getName());
  }

  public ModbusRequest getSequence()
  {
    // The 20 registers cover the three text fields below: 15 + 2 + 2 registers starting at offset
    // 0.
    return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_MODEMDATA, 20);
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
              // The device's ModemData object is updated in place, not replaced.
              ModemData modemData = device.getModemData();
              // Registers 0 to 14 hold the init string, 15 and 16 the password, and 17 and 18 the
              // PIN. Register 19 is not decoded here.
              modemData.setInitString(para.getRegisterText(0, 15));
              modemData.setPassword(para.getRegisterText(15, 2));
              modemData.setPin(para.getRegisterText(17, 2));
              device.dataChanged(this, 0x0834);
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
