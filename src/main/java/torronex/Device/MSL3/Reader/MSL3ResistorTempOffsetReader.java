/*
 * Reads the resistor's temperature offset from ADDRESS_RESISTOR_TEMP_OFFSET. Two holding registers
 * are requested, but only register 0 is used. On a valid reply deviceReceive scales it, stores it
 * on the resistor, notifies CHANGE_RESISTOR_TEMP_OFFSET and sets dataOK. Replies that are short,
 * echoed, carry an exception or fail the CRC are only reported.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Resistor;

public class MSL3ResistorTempOffsetReader extends MSL3BasicReader
{

  public MSL3ResistorTempOffsetReader(MSL3Device device)
  {
    super(device,"MSL3ResistorTempOffsetReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
   return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_RESISTOR_TEMP_OFFSET,2);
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
          // The register holds hundredths: 250 becomes an offset of 2.5.
          resist.setTemperatureOffset(para.getRegister(0)/100.0);
          device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_TEMP_OFFSET);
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
