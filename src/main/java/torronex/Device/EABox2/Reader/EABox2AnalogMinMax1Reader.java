/*
 * Reads 40 holding registers from address 260 and stores, for each of eight channels, the first
 * minimum and maximum limits and a delay in the device's AnalogValue. This happens after the same
 * echo, error-code and CRC checks as the other readers.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogMinMax1Reader extends EABox2BasicReader
{
  public EABox2AnalogMinMax1Reader(EABox2Device device)
  {
    super(device,"EABox2AnalogMinMax1Reader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,260,40);
    return para;
  }

  public void deviceReceive(byte[]data)
  {
    device.getPort().setTimeOutListener(null);
    if (data!= null && data.length > 3)
    {
      try
      {
        ModbusResponseRegister para = new
            ModbusResponseRegister(device, data);
        if (isEcho(data))
        {
          writeError(this, 0, "Error echo!\r\n");
        }
        else if (para.isError())
        {
          lastError = para.getErrorCode();
          writeError(this, 0, "Error: " +
                     para.getErrorCode() + "\r\n");
        }
        else if (para.checkCRC())
        {
          // Each limit is a float spanning two registers: minimums sit at offsets 0 to 14 and
          // maximums at 16 to 30. Delays take one register each at 32 to 39. Channel 3 uses
          // offsets 6, 22 and 35, and the 40 registers are used exactly.
          for (int index = 0;index<8;index++)
          {
            device.getAnalogValue().setLimesMin1(index,
                                                 para.getRegisterFloat(
                index * 2));
            device.getAnalogValue().setLimesMax1(index,
                                                 para.getRegisterFloat(
                16 + index * 2));
            device.getAnalogValue().setDelaySec(index,
                                                para.getRegister(
                32 + index));
          }
          device.dataChanged(this, 260);
          dataOK = true;
        } // CRC
        else
        {
          writeError(this,0,"CheckSum failed\r\n");
        }
      }
      catch (Exception ex)
      {
        writeError(this,0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else {
      writeError(this,0,"CheckSum failed\r\n");
    }
    // Set on success and failure alike.
    received = true;
  }

}
