/*
 * Reads four holding registers at ADDRESS_SERIAL, decodes them as text and stores the result as
 * the device's serial number. On a valid reply deviceReceive notifies CHANGE_SERIAL and sets
 * dataOK. Short, exception or CRC-failed replies are only reported.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3SerialReader extends MSL3BasicReader
{

  public MSL3SerialReader(MSL3Device device)
  {
    super(device, "MSL3SerialReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
   return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_SERIAL,4);
  }


  public void deviceReceive(byte[] data)
  {
 // An inactive reader ignores the reply and leaves received unset.
 if (!active)return ;

    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <= 3)
    {
      writeError(this, 0, "CheckSum failed");
    }
    else
    {

      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        if (para.isError())
        {
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        }
        else if (para.checkCRC())
        {
          // All four registers are decoded as a single text value by getRegisterText.
          String nr = para.getRegisterText(0, 4);
          device.setSerialNr(nr);
          device.dataChanged(this, MSL3Device.CHANGE_SERIAL);
          dataOK = true;
          device.getPort().setTimeOutListener(null);
        }
        else
        {
          writeError(this, 0, "CheckSum failed");
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    // received is set after both successful and failed replies.
    received = true;
  }
}
