/*
 * Writes the modem type taken from device.getDeviceInfo() into one register at address 382 and
 * handles the reply. An error reply keeps its code. A reply with a good CRC sets dataOK and
 * signals CHANGE_DATA_WRITE.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ModemTypeWriter extends MSL3BasicWriter
{
  public MSL3ModemTypeWriter(MSL3Device device)
  {
    super(device,"MSL3ModemTypeWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    // Unlike the other writers here, the register address is a literal rather than an MSL3Device
    // constant.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 382, 1);
    para.setValue(0, device.getDeviceInfo().getModemType());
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
          writeError(this, 0,"CheckSum failed\r\n");
      } catch(Exception ex)
      {
        writeError(this,0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0,"CheckSum failed");
    // Runs after every outcome, detaching the port's timeout listener once the reply has been
    // handled.
    device.getPort().setTimeOutListener(null);
  }
}
