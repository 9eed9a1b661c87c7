/*
 * Reads 28 holding registers from address 514 and stores the second minimum and maximum limits in
 * the device's AnalogValue. This happens once the reply passes the echo, error-code and CRC
 * checks.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogMinMax2Reader extends EABox2BasicReader
{
  public EABox2AnalogMinMax2Reader(EABox2Device device)
  {
    super(device,"EABox2AnalogMinMax2Reader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,514,28);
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
          // Only channels 0 to 6 are written here; channel 7 keeps its earlier second limits. Each
          // float spans two registers, with minimums at offsets 0 to 12 and maximums at 14 to 26.
          // Channel 6 therefore uses offsets 12 and 26, and 7 channels times 4 registers fill the
          // 28 read.
          for (int index = 0;index<7;index++)
          {
            device.getAnalogValue().setLimesMin2(index,
                                                 para.getRegisterFloat(
                index * 2));
            device.getAnalogValue().setLimesMax2(index,
                                                 para.getRegisterFloat(
                14 + index * 2));
          }
          device.dataChanged(this, 514);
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
    received = true;
  }
}
