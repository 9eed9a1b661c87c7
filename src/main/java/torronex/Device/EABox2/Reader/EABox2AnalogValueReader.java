/*
 * Reads the current value of the eight analog channels as eight input registers from address 1000.
 * It uses the input-register request rather than the holding-register one the setup readers use.
 * Each register is stored unchanged in the device's AnalogValue.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogValueReader extends EABox2BasicReader
{
  public EABox2AnalogValueReader(EABox2Device device)
  {
    super(device,"EABox2AnalogValueReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusReadInputRegister para = new ModbusReadInputRegister(device,1000,8);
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
          // Register n is channel n, one register per channel; no scaling is applied here.
          device.getAnalogValue().setValue(0,para.getRegister(0));
          device.getAnalogValue().setValue(1,para.getRegister(1));
          device.getAnalogValue().setValue(2,para.getRegister(2));
          device.getAnalogValue().setValue(3,para.getRegister(3));
          device.getAnalogValue().setValue(4,para.getRegister(4));
          device.getAnalogValue().setValue(5,para.getRegister(5));
          device.getAnalogValue().setValue(6,para.getRegister(6));
          device.getAnalogValue().setValue(7,para.getRegister(7));
          // Reports the change with the start address 1000, as the other readers pass their own
          // start address.
          device.dataChanged(this, 1000);
          dataOK = true;
        } // CRC
        else
        {
          writeError(this,0,"CheckSum failed\r\n");
        }
      }
      catch (Exception ex)
      {
        // Any exception thrown while parsing or storing is reported as init failed and printed.
        // received is still set afterwards.
        writeError(this,0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else {
      writeError(this,0,"CheckSum failed\r\n");
    }
    received = true;
  }

}
