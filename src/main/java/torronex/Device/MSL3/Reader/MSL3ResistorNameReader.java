/*
 * Reads eight holding registers at ADDRESS_RESISTOR_NAME as text and stores it as the resistor's
 * name. On a valid reply deviceReceive also marks the resistor as read, notifies the device with
 * change code 1200 and sets dataOK. On a short, echoed, exception or CRC-failed reply it only
 * reports the error, and received is set afterwards in every case.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Resistor;

public class MSL3ResistorNameReader extends MSL3BasicReader
{

  public MSL3ResistorNameReader(MSL3Device device)
  {
    super(device,"MSL3ResistorNameReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
   ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_RESISTOR_NAME,8);

    return para;
  }


  public void deviceReceive(byte[] data)
  {

    // The timeout listener is detached on any reply, including a bad one.
    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <= 3)
    {
      writeError(this, 0, "CheckSum failed\r\n");
    }
    else
    {

      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        // The echo check comes before the exception flag and the CRC, so a reflected request is
        // never taken for a name.
        if (isEcho(data))
        {
          writeError(this, 0, "Error echo!\r\n");
        }
        else if (para.isError())
        {
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        }
        else if (para.checkCRC())
        {
          Resistor resist = device.getResistor();
          resist.setName(para.getRegisterText(0,8));
          // The resistor is flagged as read only after a name has been decoded from a CRC-checked
          // reply.
          resist.setReaded(true);
          device.dataChanged(this, 1200);
          dataOK = true;
        }
        else
        {
          writeError(this, 0, "CheckSum failed\r\n");
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
      }
    }
    received = true;
  }
}
