/*
 * Sends nine resistor constant resistances as 18 registers at
 * MSL3Device.ADDRESS_RESISTOR_CONST_VALUES, two registers per value. The reply is checked for an
 * error code and then for a valid CRC before CHANGE_RESISTOR_CONST_VALUES is signalled.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ResistorConstValuesWriter extends MSL3BasicWriter
{
  public MSL3ResistorConstValuesWriter(MSL3Device device)
  {
    super(device,"MSL3ResistorConstValuesWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RESISTOR_CONST_VALUES, 18);
    // i steps through 0, 2, …, 16, so entry i/2 lands in registers i and i+1; for example, i = 4
    // writes entry 2 to registers 4–5. The list must hold at least nine entries.
    for (int i=0;i<18;i+=2)
      para.setValueInt4(i,device.getResistor().resistorConstValues().get(i/2).getResistance());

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
          // Here "OK" is written before dataOK is set and the device is notified.
          write("OK\r\n");
          dataOK = true;
          device.dataChanged(this,MSL3Device.CHANGE_RESISTOR_CONST_VALUES);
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
    device.getPort().setTimeOutListener(null);
  }
}
