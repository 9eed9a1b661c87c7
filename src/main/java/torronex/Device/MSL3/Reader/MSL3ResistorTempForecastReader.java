/*
 * Reads two input registers at ADDRESS_RESISTOR_TEMP_FORECAST and stores them on the resistor as
 * the current and the forecast temperature. On a valid reply deviceReceive scales both values,
 * notifies CHANGE_RESISTOR_TEMP_FORECAST and sets dataOK. Replies that are short, echoed, carry an
 * exception or fail the CRC are only reported.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Resistor;

public class MSL3ResistorTempForecastReader extends MSL3BasicReader
{

  public MSL3ResistorTempForecastReader(MSL3Device device)
  {
    super(device,"MSL3ResistorTempForecastReader_"+device.getName());
  }

  
  public ModbusRequest getSequence()
  {

   // Uses the Modbus read-input-registers function, not the read-holding-registers function that
   // the other resistor readers use.
   ModbusReadInputRegister para = new ModbusReadInputRegister(device, MSL3Device.ADDRESS_RESISTOR_TEMP_FORECAST,2);
   
    return para;
  }


  public void deviceReceive(byte[] data)
  {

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
          // Each register holds hundredths of a degree: register values 2150 and 2375 become 21.5
          // and 23.75. Register 0 is the current temperature and register 1 the forecast.
          resist.setTemperatureCurrent( ((double)(para.getRegister(0)))/(double)100 );
          resist.setTemperatureForecast( ((double)(para.getRegister(1)))/(double)100 );
          device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_TEMP_FORECAST);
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
