package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponse;
import torronex.Device.Common.Modbus.ModbusWriteMultipleCoils;
import torronex.Device.MSL3.MSL3Device;

/**
 * Writes the relay flags as coils starting at coil 100.
 */
public class MSL3RelaisWriter extends MSL3BasicWriter
{
  public MSL3RelaisWriter(MSL3Device device)
  {
    super(device,"MSL3RelaisWriter_"+device.getName());
  }

  /**
   * Sets deviceAddress to the given value instead of leaving it as the base class sets it.
   */
  public MSL3RelaisWriter(MSL3Device device, char address)
  {
    super(device, "MSL3RelaisWriter_" + device.getName());
    this.deviceAddress = address;
  }
  /**
   * Flag i sets bit i-8k of byte k. After every eighth flag the buffer grows by one byte. A trailing
   * empty byte is then dropped and the rest are sent in reverse order. With 16 flags, d[0] holds flags
   * 8–15 and d[1] holds flags 0–7.
   */
  public ModbusRequest getSequence()
  {
    int quantity = device.getRelaisFlags().length;
    byte[] status = new byte[1];
    int k = 0;
    for (int i=0;i<quantity;i++)
    {
      if (device.getRelaisFlags()[i])
        status[k] |= (1 << i - k * 8);

      if ((i + 1) % 8 == 0)
      {
        k++; //what's about quantity?

        byte[] buffer = new byte[k+1];
        System.arraycopy(status,0,buffer,0,status.length);
        status=buffer;
      }
    }
    int n = (quantity + 7) / 8;
    byte[] d = new byte[n];
    for (int i=0;i<n;i++)
      d[i]=status[n - i - 1];

    return new ModbusWriteMultipleCoils(
                               device, 100, quantity, d);
  }

  public void deviceReceive(byte[] data)
  {
    if (data != null && data.length > 3)
    {
      received = true;
      try
      {
        // Parsed with the generic ModbusResponse rather than the write-register response. The
        // error is reported before lastError is stored.
        ModbusResponse para = new ModbusResponse(device, data);
        if (para.isError())
        {
          writeErrorModbus(this,para.getErrorCode());
          lastError = para.getErrorCode();
        } else
        if (para.checkCRC())
        {
          dataOK = true;
          write("OK\r\n");
          device.dataChanged(this,MSL3Device.CHANGE_DATA_WRITE);
        }
        else
          writeError(this, 0,"set relay failed\r\n");
      } catch(Exception ex)
      {
        writeError(this,0,"set relay failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0,"set relay failed\r\n");
    device.getPort().setTimeOutListener(null);
  }
}
