/*
 * Builds a 32-byte trigger map and writes it as 16 registers at MSL3Device.ADDRESS_RELAIS_TRIGGER.
 * Each of the four relay triggers that is above zero names a position from 1 to 32. The byte at
 * that position is set to the trigger's own number, 1 to 4. A good reply signals
 * CHANGE_RELAIS_TRIGGER.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3RelaisTriggerWriter extends MSL3BasicWriter
{
  public MSL3RelaisTriggerWriter(MSL3Device device)
  {
    super(device,"MSL3RelaisTriggerWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RELAIS_TRIGGER, 16);
    byte[] b = new byte[32];
    for (int i=0;i<32;i++)
      b[i]=0;

    // Values of 0 or below leave no mark. Values above 32 are out of range, because the value
    // minus one indexes b.
    if (device.getRelaisTrigger1()>0)
      b[device.getRelaisTrigger1()-1]=1;

    if (device.getRelaisTrigger2()>0)
      b[device.getRelaisTrigger2()-1]=2;

    if (device.getRelaisTrigger3()>0)
      b[device.getRelaisTrigger3()-1]=3;

    // Triggers are applied in order from 1 to 4, so the later one wins on a shared position:
    // triggers 1 and 3 both at 5 leave b[4] = 3.
    if (device.getRelaisTrigger4()>0)
      b[device.getRelaisTrigger4()-1]=4;

    para.setValue(0, b);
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
          device.dataChanged(this,MSL3Device.CHANGE_RELAIS_TRIGGER);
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
    device.getPort().setTimeOutListener(null);
  }
}
