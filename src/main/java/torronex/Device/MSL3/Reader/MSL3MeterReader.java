/*
 * Reads the meter counters as 40 holding registers from ADDRESS_METER and stores them as 20
 * counters. deviceReceive rejects short replies, echoes, Modbus exception replies and bad CRCs. It
 * then combines each pair of registers into one unsigned counter, passes the array to the device
 * and notifies with 0x02.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3MeterReader extends MSL3BasicReader
{
  public MSL3MeterReader(MSL3Device device)
  {
    super(device, "MSL3MeterReader_" + device.getName());
  }

  public ModbusRequest getSequence()
  {
    // 40 registers are requested because each of the 20 counters takes two registers.
    return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_METER, 40);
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
        // The echo test comes first; only a reply that is not an echo is examined for an exception
        // code.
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
              long meterCount[] = new long[20];
              for (int i = 0; i < meterCount.length; i++)
              {
                // Counter i starts at register i*2, so counter 3 is built from registers 6 and 7.
                meterCount[i] = para.getRegisterULong(i * 2);
              }
              device.setMeterCount(meterCount);
              device.dataChanged(this, 0x02);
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
    // Marks the reply handled on every path after the active check.
    received = true;
  }
}
