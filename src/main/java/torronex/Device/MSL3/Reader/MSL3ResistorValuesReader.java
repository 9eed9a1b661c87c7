/*
 * Reads 122 holding registers from ADDRESS_RESISTOR_VALUES and writes them into the resistor's
 * value list as 61 resistances. On a valid reply deviceReceive re-initialises the list, decodes
 * the registers in pairs, and notifies CHANGE_RESISTOR_VALUES. Replies that are short, echoed,
 * carry an exception or fail the CRC are only reported, and the list is not touched.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Resistor;

public class MSL3ResistorValuesReader extends MSL3BasicReader
{

  public MSL3ResistorValuesReader(MSL3Device device)
  {
    super(device,"MSL3ResistorValuesReader_"+device.getName());
  }

  @Override
  public ModbusRequest getSequence()
  {
   return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_RESISTOR_VALUES,122);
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
          // After initResistorValues the list must hold at least 61 entries. A shorter list throws
          // and ends up in the init failed branch.
          resist.initResistorValues();
          // i steps 0, 2 … 120, so entries 0 to 60 are filled: i = 120 fills entry 60. Each value
          // comes from getRegisterULong(i) and is cast to int.
          for(int i = 0; i < 122; i+=2){
            resist.resistorValues().get(i/2).setResistance((int)para.getRegisterULong(i));
          }

          device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_VALUES);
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
