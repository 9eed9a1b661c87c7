/*
 * Reads four holding registers at ADDRESS_METERCONST and stores them as the device's meter
 * constants. getSequence supplies the request. deviceReceive rejects short replies, echoes, Modbus
 * exception replies and bad CRCs before copying the registers. On success it notifies with 0x0482.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3MeterConstReader extends MSL3BasicReader
{
  public MSL3MeterConstReader(MSL3Device device)
  {
    super(device, "MSL3MeterConstReader_" + device.getName());
  }

  public ModbusRequest getSequence()
  {
    return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_METERCONST, 4);
  }

  public void deviceReceive(byte[] data)
  {
    if (!active)
    {
      return;
    }
    device.getPort().setTimeOutListener(null);
    // A reply of 3 bytes or fewer is reported with the same "CheckSum failed" text as a real CRC
    // mismatch.
    if ((data != null) && (data.length > 3))
    {
      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        // The echo test runs before the exception test, so an echoed request is never read as a
        // Modbus error.
        if (isEcho(data))
        {
          writeError(this, 0, "Error echo!");
        }
        else
        {
          if (para.isError())
          {
            lastError = para.getErrorCode();
            writeErrorModbus(this, para.getErrorCode());
          }
          else
          {
            if (para.checkCRC())
            {
              // Holds one int per register, in request order, because the request asks for exactly
              // four registers.
              int meterConst[] = new int[4];
              for (int i = 0; i < meterConst.length; i++)
              {
                meterConst[i] = para.getRegister(i);
              }
              device.setMeterConst(meterConst);
              device.dataChanged(this, 0x0482);
              dataOK = true;
            }
            else
            {
              writeError(this, 0, "CheckSum failed");
            }
          }
        }
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    else
    {
      writeError(this, 0, "CheckSum failed");
    }
    // Set on every path after the active check, whether or not data was stored.
    received = true;
  }
}
