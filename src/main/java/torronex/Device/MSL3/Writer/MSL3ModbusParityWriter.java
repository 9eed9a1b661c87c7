/*
 * Logs the device's Modbus parity setting, then writes it into the one register at
 * MSL3Device.ADDRESS_MODBUS_PARITY. deviceReceive stores the code of an error reply. Otherwise it
 * requires a matching CRC before setting dataOK and signalling CHANGE_DATA_WRITE.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ModbusParityWriter extends MSL3BasicWriter
{
  public MSL3ModbusParityWriter(MSL3Device device)
  {
    super(device,"MSL3ModbusParityWriter"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_MODBUS_PARITY, 1);
    Debug.p("Write Parity:"+device.getModbusParity());
    para.setValue(0, device.getModbusParity());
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
        // The error test comes before the CRC test, so the CRC of an error reply is never checked;
        // only its Modbus code is reported.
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
        // Any exception raised while building or checking the response object is reported as "init
        // failed", and its stack trace is printed.
        writeError(this,0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0,"CheckSum failed");
    device.getPort().setTimeOutListener(null);
  }
}
