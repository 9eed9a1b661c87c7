/*
 * Asks the MSL3 to select an M-Bus meter by its secondary address and collects the meter's reply
 * telegrams. getSequence builds a five-register Modbus write to the M-Bus register area. The end
 * finder waits for the M-Bus reply using the device's M-Bus timeout. deviceReceive treats replies
 * longer than 10 bytes as M-Bus data: it splits them into long frames and keeps the valid ones in
 * list, which getList returns. Shorter replies are checked only as Modbus answers, for an echo or
 * an error code.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.MBus.MBusParser;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.EndFinder;

import java.util.ArrayList;

public class MSL3MBusSecAddressReader extends MSL3BasicReader
{
  int secAddress = 0;
  
  public MSL3MBusSecAddressReader(MSL3Device msl3Device, int secAddress)
  {
    super(msl3Device, "MSL3MBusInitReader_" + msl3Device.getName());
    this.secAddress = secAddress;
    setTryCount(1);
  }

  /**
   * Stays null until a reply longer than 10 bytes arrives. Each such reply replaces it with a new
   * list, so callers see only the frames of the most recent reply.
   */
  ArrayList<MBusParser> list = null;
  
  public EndFinder getEndFinder()
  {
    if (endFinder == null)
    {
      endFinder = new MBusEndFinder(this, device.getMBusTimeOut(), true);
    }
    return endFinder;
  }
  
  public ModbusRequest getSequence()
  {
    ModbusWriteMultipleRegisters para = null;
    
    // Five registers are written from ADDRESS_MBUS. Index 3 gets secAddress through setValueBCD,
    // so each decimal digit takes one nibble (12345678 becomes the digits 1 2 3 4 5 6 7 8).
    para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_MBUS, 5);
    para.setValue(0, 2400);
    para.setValue(1, 0x45);
    para.setValue(2, 0xfd);
    para.setValueBCD(3, secAddress);
    
    return para;
  }
  
  public void deviceReceive(byte[] data)
  {
    if (!active)
    {
      return;
    }
    // The port's timeout listener is detached as soon as any reply arrives, before the reply is
    // parsed.
    device.getPort().setTimeOutListener(null);
    // The 10-byte threshold decides which branch runs: longer data is parsed as M-Bus telegrams,
    // shorter data as a Modbus response to the write.
    if ((data != null) && (data.length > 10))
    {
      boolean hasNext = true;
      list = new ArrayList<>();
      try
      {
        int start = 0;
        // begin is where the next search for a frame start begins, just past the last accepted
        // frame.
        int begin = 0;
        // split the response into consecutive M-Bus long frames (start byte 0x68)
        while (hasNext)
        {
          // Reset on every pass, so a remainder without a 0x68 byte ends the loop.
          start = -1;
          for (int i = begin; i < data.length; i++)
          {
            if (data[i] == 0x68)
            {
              start = i;
              break;
            }
          }
          if (start >= 0)
          {
            // Long frame size is the L field plus 6 bytes: 68 L L 68 before the data, checksum and
            // 16 after it. L=0x1F gives 37 bytes; a frame running past the end of data makes
            // arraycopy throw into the catch below.
            length = uInt(data[start + 1]) + 6;
            byte[] rawData = new byte[length];
            System.arraycopy(data, start, rawData, 0, rawData.length);
            BitTool.show(rawData);
            MBusParser parser = new MBusParser(0, rawData);
            // The first invalid frame stops the scan, but frames accepted before it are kept.
            if (parser.isValid())
            {
              list.add(parser);
              // A 37-byte frame found at offset 0 makes the next search start at offset 37.
              begin = start + length;
            }
            else
            {
              hasNext = false;
            }
          }
          else
          {
            hasNext = false;
          }
        }
        // One valid frame is enough to count as success and to notify with CHANGE_MBUS_INIT.
        if (list.size() > 0)
        {
          device.dataChanged(this, MSL3Device.CHANGE_MBUS_INIT);
          dataOK = true;
        }
        else
        {
          dataOK = false;
          // No valid frame at all is reported as a CRC error.
          writeError(this, 0, "CRC-Error\r\n");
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
      if ((data != null) && (data.length > 3))
      {
        try
        {
          ModbusResponseRegister para = new ModbusResponseRegister(device, data);
          // The echo test runs before the Modbus error test.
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
          }
        }
        catch (Exception e)
        {
          writeError(this, 0, "Init data failed");
        }
      }
      else
      {
        writeError(this, 0, "No data");
      }
    }
    // Set on every path after the active check, including the error paths.
    received = true;
  }
  
  public ArrayList<MBusParser> getList()
  {
    return list;
  }
}
