/*
 * Reads one configured channel from a Modbus slave behind the MSL3 and stores the decoded value in
 * that channel. The channel supplies the register kind (input or holding), start address, register
 * count and a type code. Its MSL3ModbusDevice supplies the slave address put on the request. After
 * the usual length, echo, exception and CRC checks, deviceReceive picks a decoder from the pair of
 * register count and type code. It then notifies with 0x2c54.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3ModbusChannel;

public class MSL3ModbusChannelReader extends MSL3BasicReader
{
  /**
   * Holds the channel whose settings build the request and which receives the decoded value.
   */
  MSL3ModbusChannel modbusChannel = null;

  public MSL3ModbusChannelReader(MSL3ModbusChannel modbusChannel)
  {
    // The reader is bound to the MSL3 that owns the channel's Modbus device, because requests go
    // through that unit's port.
    super(modbusChannel.getMSL3ModbusDevice().getMSL3Device(), "MSL3ModbusChannelReader_" + modbusChannel.getMSL3ModbusDevice().getMSL3Device().getName());
    this.modbusChannel = modbusChannel;
  }

  public ModbusRequest getSequence()
  {
    // The choice between input and holding registers is made again for each request, so it follows
    // the current channel setting.
    if (modbusChannel.isInput())
    {
      return getSequenceInput();
    }
    else
    {
      return getSequenceHolding();
    }
  }

  public ModbusRequest getSequenceHolding()
  {
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, modbusChannel.getAddress(), modbusChannel.getLength());
    // Overrides the request's device address with the slave's own address.
    para.setDeviceAddress(modbusChannel.getMSL3ModbusDevice().getAddress());
    return para;
  }

  public ModbusRequest getSequenceInput()
  {
    ModbusReadInputRegister para = new ModbusReadInputRegister(device, modbusChannel.getAddress(), modbusChannel.getLength());
    para.setDeviceAddress(modbusChannel.getMSL3ModbusDevice().getAddress());
    return para;
  }

  public void deviceReceive(byte[] data)
  {
    if (!active)
    {
      return;
    }
    device.getPort().setTimeOutListener(null);
    // Replies of 3 bytes or fewer are reported as a checksum failure.
    if ((data != null) && (data.length > 3))
    {
      try
      {
        ModbusResponseRegister para = new ModbusResponseRegister(device, data);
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
              // decode the value according to register count and register type
              if (modbusChannel.getLength() == 1 && modbusChannel.getType() == 4)
              {
                modbusChannel.setValue(para.getRegister(0));
              }
              else if (modbusChannel.getLength() == 1 && modbusChannel.getType() == 1)
              {
                modbusChannel.setValue(para.getRegisterUInt(0));
              }
              else if (modbusChannel.getLength() == 2 && modbusChannel.getType() == 2)
              {
                modbusChannel.setValue(para.getRegisterULong(0));
              }
              else if (modbusChannel.getLength() == 2 && modbusChannel.getType() == 64)
              {
                modbusChannel.setValue(para.getRegisterULongCDAB(0));
              }
              else if (modbusChannel.getLength() == 2 && modbusChannel.getType() == 8)
              {
                modbusChannel.setValue(para.getRegisterLong(0));
              }
              else if (modbusChannel.getLength() == 2 && modbusChannel.getType() == 16)
              {
                modbusChannel.setValue(para.getRegisterFloatIntel(0));
              }
              else if (modbusChannel.getLength() == 2 && modbusChannel.getType() == 32)
              {
                modbusChannel.setValue(para.getRegisterFloat(0));
              }
              // Uses the same change code as MSL3ModbusReader.
              device.dataChanged(this, 0x2c54);
              dataOK = true;
              System.out.println("modbusChannel:" + modbusChannel.getValue());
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
    // Set after every outcome once the active check has passed.
    received = true;
  }
}
