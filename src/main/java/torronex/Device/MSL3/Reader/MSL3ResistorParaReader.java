/*
 * Reads two holding registers at ADDRESS_RESISTOR_PARA and stores them on the resistor: register 0
 * through setSteigung and register 1 through setOffset. On a valid reply deviceReceive notifies
 * CHANGE_RESISTOR_PARA and sets dataOK. Replies that are short, echoed, carry an exception or fail
 * the CRC are reported and leave the resistor unchanged.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.Resistor;

public class MSL3ResistorParaReader extends MSL3BasicReader
{

  public MSL3ResistorParaReader(MSL3Device device)
  {
    super(device, "MSL3ResistorParaReader_"+device.getName());
  }

  @Override
  public ModbusRequest getSequence()
  {
   ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_RESISTOR_PARA,2);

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
          // lastError keeps the Modbus exception code, and neither resistor value is written.
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        }
        else if (para.checkCRC())
        {
          Resistor resist = device.getResistor();
          // Both registers are passed on raw, with no division by 100 as the temperature readers
          // apply.
          resist.setSteigung(para.getRegister(0));
          resist.setOffset(para.getRegister(1));
          device.dataChanged(this, MSL3Device.CHANGE_RESISTOR_PARA);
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
