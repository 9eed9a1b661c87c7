/*
 * Sends the device's network alert settings as one 16-register block at
 * MSL3Device.ADDRESS_NETDATA. The alert text fills the first 15 registers and the alert delay
 * fills the last. The reply is checked first for an error code and then for a valid CRC, after
 * which dataOK is set and CHANGE_DATA_WRITE is signalled.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.NetData;

public class MSL3NetDataWriter extends MSL3BasicWriter
{
  public MSL3NetDataWriter(MSL3Device device)
  {
    super(device,"MSL3NetDataWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    NetData netData = device.getNetData();
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_NETDATA, 16);
    // The length argument 15 matches registers 0–14, which hold the text ahead of the delay at
    // register 15.
    para.setValue(0, netData.getAlertText(), 15);
    para.setValue(15, netData.getAlertDelay());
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
        if (para.checkCRC())
        {
          dataOK = true;
          device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
          write("OK\r\n");
        }
        else
          writeError(this, 0, "CheckSum failed");
      } catch(Exception ex)
      {
        writeError(this,0, "init failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0, "CheckSum failed\r\n");
    device.getPort().setTimeOutListener(null);
  }
}
