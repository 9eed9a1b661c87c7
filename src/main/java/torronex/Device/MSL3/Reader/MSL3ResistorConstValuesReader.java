/*
 * Reads 18 holding registers from ADDRESS_RESISTOR_CONST_VALUES and writes them into the
 * resistor's constant-value list as nine resistances. On a valid reply deviceReceive
 * re-initialises the list, decodes the registers in pairs, and notifies
 * CHANGE_RESISTOR_CONST_VALUES. Replies that are short, echoed, carry an exception or fail the CRC
 * are only reported, and the list is not touched.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Resistor;

public class MSL3ResistorConstValuesReader extends MSL3BasicReader
{

  public MSL3ResistorConstValuesReader(MSL3Device device)
  {
    super(device,"MSL3ResistorConstValuesReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
   ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_RESISTOR_CONST_VALUES,18);

    return para;
  }


  public void deviceReceive(byte[] data)
  {

    // The timeout listener is detached as soon as any reply arrives, good or bad.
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
          // initResistorConstValues runs before each fill. After it, get(i/2) needs at least nine
          // entries, otherwise the exception ends up in the init failed branch.
          resist.initResistorConstValues();
          // Each value comes from getRegisterULong(i) and is cast to int. i steps 0, 2 … 16, so i
          // = 4 fills entry 2.
          for(int i = 0; i < 18; i+=2){
            resist.resistorConstValues().get(i/2).setResistance((int)para.getRegisterULong(i));
          }

          device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_CONST_VALUES);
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
