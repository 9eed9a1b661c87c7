/*
 * Writes the device's Modbus baud setting into the one register at MSL3Device.ADDRESS_MODBUS_BAUD
 * and checks the reply. An error reply stores its code in lastError. A reply with a valid CRC sets
 * dataOK and notifies the device with CHANGE_DATA_WRITE.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ModbusBaudWriter extends MSL3BasicWriter
{
  public MSL3ModbusBaudWriter(MSL3Device device)
  {
    super(device,"MSL3ModbusBaudWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_MODBUS_BAUD, 1);
    Debug.p("Baud:"+device.getBaud());
    para.setValue(0, device.getModbusBaud());
    return para;
  }

  public void deviceReceive(byte[] data)
  {
    // A null reply, or one of three bytes or fewer, is reported as a checksum failure without
    // being parsed, and received is left unchanged.
    if (data != null && data.length > 3)
    {
      // Set before parsing, so any reply longer than three bytes counts as received even if it
      // later fails.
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
          writeError(this, 0, "CheckSum failed\r\n");
      } catch(Exception ex)
      {
        writeError(this, 0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0, "CheckSum failed");
    device.getPort().setTimeOutListener(null);
  }
}
