/*
 * Reads raw device memory from startAddress with a hand-built six-byte frame instead of a Modbus
 * request object. The constructor passes the reader to device.setReader. startReading sends device
 * address, function byte 0x66, two address bytes and a two-byte CRC, then polls for received.
 * deviceReceive stores the reply bytes in the device and sets received. If received is still false
 * when startReading finishes, CHANGE_FAILED is reported.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusBasic;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;
import torronex.TimeOutException;

public class MSL3MemDumpReader extends BasicReader
{
  int startAddress = 0;

  /**
   * Typed as MSL3Device so the MSL3-only calls getDeviceAddressAsChar and setMemDump are
   * available.
   */
  MSL3Device device = null;

  public MSL3MemDumpReader(MSL3Device device, int startAddress)
  {
    super(device, "MSL3MemDumpReader_" + device.getName());
    this.startAddress = startAddress;
    this.device = device;
    this.device.setReader(this);
  }

  public EndFinder getEndFinder()
  {
    if (endFinder == null)
    {
      endFinder = new MemDumpEndFinder(this);
    }
    return endFinder;
  }

  public void startReading()
  {
    try
    {
      received = false;
      byte seq[] = new byte[6];
      seq[0] = BitTool.convertToByte(device.getDeviceAddressAsChar());
      seq[1] = BitTool.convertToByte(0x66);
      // The char cast keeps only the low 16 bits, so 0x12345 is sent as 0x2345.
      byte addressBytes[] = BitTool.getBytes((char) startAddress);
      System.arraycopy(addressBytes, 0, seq, 2, 2);
      // The CRC covers bytes 0 to 3 and fills the two trailing slots that were left zero.
      byte[] crc = getCRC(seq);
      System.arraycopy(crc, 0, seq, seq.length - 2, 2);
      try
      {
        device.send(seq, getEndFinder());
      }
      catch (TimeOutException t)
      {
        System.err.println("Reader:" + getName());
        t.printStackTrace();
        if (active)
        {
          writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
          if ((t.getMessage() == null || t.getMessage().length() == 0))
          {
            t.printStackTrace();
          }
        }
        // Error type 99 clears active, which ends the wait loop at once and makes deviceReceive
        // ignore late replies.
        if (t.getType() == 99)
        {
          active = false;
        }
      }
      int x = 0;
      // Waits at most 10 polls of 50 ms, about 500 ms, for deviceReceive.
      while (x++ < 10 && !received && active)
      {
        sleep(50);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      // Runs after the early return in the catch too, so isReady is set on every exit.
      if (!received)
      {
        device.dataChanged(this, BasicDevice.CHANGE_FAILED);
      }
      isReady = true;
    }
  }

  public byte[] getCRC(byte[] data)
  {
    // The last two bytes are excluded from the calculation because they are the slots the CRC is
    // written into.
    int crc[] = ModbusBasic.calculateCRC(data, 0, data.length - 2);
    byte result[] = new byte[2];
    result[0] = (byte) crc[0];
    result[1] = (byte) crc[1];

    return result;
  }

  public void deviceReceive(byte[] data)
  {
    if (!active)
    {
      return;
    }
    device.getPort().setTimeOutListener(null);
    if ((data != null) && (data.length > 0))
    {
      try
      {
        // The whole reply is stored as received, with no CRC or length check here.
        device.setMemDump(data);
        device.dataChanged(this, MSL3Device.CHANGE_MEM_DUMP);
        received = true;
      }
      catch (Exception ex)
      {
        writeError(this, 0, "init failed");
        ex.printStackTrace();
      }
    }
    else
    {
      writeError(this, 0, "No data");
    }
    // Also set after "No data", so startReading does not add CHANGE_FAILED in that case.
    received = true;
  }
}
