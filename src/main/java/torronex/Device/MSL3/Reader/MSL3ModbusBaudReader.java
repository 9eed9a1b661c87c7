/*
 * Reads the MSL3's Modbus baud setting from one holding register and stores it in the device.
 * deviceReceive rejects short replies, echoes, Modbus exception replies and bad CRCs. On success
 * it logs the value read back from the device and notifies with 0x08fc.
 */
package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ModbusBaudReader extends MSL3BasicReader
{
  public MSL3ModbusBaudReader(MSL3Device device)
  {
    super(device, "MSL3ModbusBaudReader_" + device.getName());
  }

  public ModbusRequest getSequence()
  {
    // One register is enough, because the baud setting is read as a single 16-bit value.
    return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_MODBUS_BAUD, 1);
  }

  public void deviceReceive(byte[] data)
  {
    if (!active)
    {
      return;
    }
    device.getPort().setTimeOutListener(null);
    if ((data != null) && (data.length > 3))
    {
      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
        // The echo test comes before the exception test.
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
              device.setModbusBaud(para.getRegister(0));
              // Logs the value read back through getModbusBaud, which shows what the device object
              // holds after the setter.
              Debug.p("Read Baud:" + device.getModbusBaud());
              device.dataChanged(this, 0x08fc);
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
      // Replies of 3 bytes or fewer are reported as a checksum failure.
      writeError(this, 0, "CheckSum failed");
    }
    // Set after every outcome once the active check has passed.
    received = true;
  }
}
