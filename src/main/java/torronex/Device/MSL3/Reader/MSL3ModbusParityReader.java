/*
 * Reads the MSL3's Modbus parity setting from one holding register and stores it in the device.
 * deviceReceive rejects short replies, echoes, Modbus exception replies and bad CRCs. On success
 * it logs the value read back from the device and notifies with 0x08fe.
 */
package torronex.Device.MSL3.Reader;

import torronex.Debug;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ModbusParityReader extends MSL3BasicReader
{
  public MSL3ModbusParityReader(MSL3Device device)
  {
    super(device, "MSL3ModbusParityReader_" + device.getName());
  }

  public ModbusRequest getSequence()
  {
    // A single register holds the parity setting, read as a 16-bit value.
    return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_MODBUS_PARITY, 1);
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
        // Echo detection comes first, so an echoed request is reported as an echo and not parsed
        // for an error code.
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
              device.setModbusParity(para.getRegister(0));
              // Logs the value read back through getModbusParity after the setter, not the raw
              // register.
              Debug.p("Read Parity:" + device.getModbusParity());
              device.dataChanged(this, 0x08fe);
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
    // Set on every path after the active check.
    received = true;
  }
}
