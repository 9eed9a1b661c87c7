/*
 * Reads four holding registers from address 300 that pack the state of all eight analog channels,
 * two per register. It stores them in the device's AnalogValue after the echo, error-code and CRC
 * checks.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogStateReader extends EABox2BasicReader
{
  public EABox2AnalogStateReader(EABox2Device device)
  {
    super(device,"EABox2AnalogStateReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,300,4);
    return para;
  }

  public void deviceReceive(byte[]data)
  {
    // The timeout listener is dropped as soon as any reply arrives.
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
          // The high byte of register n holds channel 2n and the low byte holds channel 2n+1, so
          // register 2 gives channels 4 and 5. Swapping the halves would mix up neighbouring
          // channels.
          device.getAnalogValue().setState(0,para.getRegisterOnlyHighByte(0));
          device.getAnalogValue().setState(1,para.getRegisterOnlyLowByte(0));

          device.getAnalogValue().setState(2,para.getRegisterOnlyHighByte(1));
          device.getAnalogValue().setState(3,para.getRegisterOnlyLowByte(1));

          device.getAnalogValue().setState(4,para.getRegisterOnlyHighByte(2));
          device.getAnalogValue().setState(5,para.getRegisterOnlyLowByte(2));

          device.getAnalogValue().setState(6,para.getRegisterOnlyHighByte(3));
          device.getAnalogValue().setState(7,para.getRegisterOnlyLowByte(3));

          device.dataChanged(this, 300);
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
      // A reply of three bytes or fewer is reported as a checksum failure.
      writeError(this,0,"CheckSum failed\r\n");
    }
    // received is set on every path; dataOK is set only after the states were stored.
    received = true;
  }

}
