/*
 * Sends the device's meter counts in one Modbus write-multiple-registers request and handles the
 * reply. getSequence places each count in two registers starting at MSL3Device.ADDRESS_METER.
 * deviceReceive keeps the Modbus error code when the reply is an error. Otherwise it checks the
 * CRC, and on success it notifies the device with CHANGE_METERDATA_WRITE.
 */
package torronex.Device.MSL3.Writer;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3MeterCountWriter extends MSL3BasicWriter
{
  public MSL3MeterCountWriter(MSL3Device device)
  {
    super(device,"MSL3MeterCountWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    long[] meterCount = device.getMeterCount();
    // Each count takes two registers, so three counts give a 6-register request, with count i at
    // offset i*2.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_METER, meterCount.length*2);
    for (int i=0;i<meterCount.length;i++)
    {
      // The cast keeps only the low 32 bits of each long count.
      para.setValueInt4(i*2,(int)device.getMeterCount()[i]);
      Debug.println("this.device.getMeterCount()[i]"+device.getMeterCount()[i]);
    }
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
          device.dataChanged(this,MSL3Device.CHANGE_METERDATA_WRITE);
          write("OK\r\n");
        }
        else
          writeError(this, 0, "CheckSum failed\r\n");
      } catch(Exception ex)
      {
        writeError(this,0, "init failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0, "CheckSum failed");
    // Reached after every branch above, so the port's timeout listener is cleared whether the
    // write succeeded or failed.
    device.getPort().setTimeOutListener(null);
  }
}
