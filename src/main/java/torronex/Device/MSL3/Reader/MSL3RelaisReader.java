/*
 * Reads eight relay states as Modbus coils from MSL3Device.ADDRESS_RELAIS and stores them on the
 * device. getSequence builds the request. deviceReceive rejects replies that are short, echoed,
 * carry an exception or fail the CRC, and otherwise hands para.flags() to setRelaisFlags and
 * notifies CHANGE_RELAIS.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadCoils;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseReadCoils;
import torronex.Device.MSL3.MSL3Device;

public class MSL3RelaisReader extends MSL3BasicReader
{

  public MSL3RelaisReader(MSL3Device device)
  {
    super(device,"MSL3RelaisReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
   return new ModbusReadCoils(device, MSL3Device.ADDRESS_RELAIS, 8);
  }


  public void deviceReceive(byte[] data)
  {
      // An inactive reader ignores the reply entirely and leaves received unset.
      if (!active)return ;
    device.getPort().setTimeOutListener(null);
    if (data == null || data.length <= 3)
    {
      writeError(this, 0, "CheckSum failed\n");
    }
    else
    {

      try
      {
        ModbusResponseReadCoils para = new ModbusResponseReadCoils(device, data);
        // The echo check comes before the exception flag and the CRC, so a reflected request is
        // never parsed as coil data.
        if(isEcho(data)){
          writeError(this, 0, "Error echo!\n");
        }
        else
        if (para.isError())
        {
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        }
        else
        if (para.checkCRC())
        {

          device.setRelaisFlags(para.flags());
          device.dataChanged(this, MSL3Device.CHANGE_RELAIS );
          // dataOK is set only after a CRC-checked reply has been stored.
          dataOK = true;
        }
        else
        {
          writeError(this, 0, "CheckSum failed\n");
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed\n");
        ex.printStackTrace();
      }
    }
    received = true;
  }
}
