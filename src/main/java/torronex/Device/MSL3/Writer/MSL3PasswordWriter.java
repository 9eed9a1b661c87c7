/*
 * Writes the device password to the registers at MSL3Device.ADDRESS_PASSWORD, using a request that
 * a ModbusWriteMultipleRegisters constructor builds straight from device.getPassword().
 * deviceReceive records error codes. On a good CRC it sets dataOK and signals CHANGE_DATA_WRITE.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3PasswordWriter extends MSL3BasicWriter
{
  public MSL3PasswordWriter(MSL3Device device)
  {
    super(device,"MSL3PasswordWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    return new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_PASSWORD, device.getPassword());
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
        if (para.checkCRC())
        {
          dataOK = true;
          device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
          write("OK\r\n");
        } else
        {
          writeError(this, 0, "CheckSum failed\r\n");
          // On a CRC mismatch this writer also calls stopIt(). A short or null reply only reports
          // the failure and does not call it.
          stopIt();
        }
      } catch(Exception ex)
      {
        writeError(this, 0,"init failed\r\n");
        ex.printStackTrace();
      }
    }
    else
      writeError(this, 0,"CheckSum failed\r\n");
    device.getPort().setTimeOutListener(null);
  }
}
