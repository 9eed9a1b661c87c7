/*
 * Fetches the analog input setup with one Modbus read of 125 holding registers from address 100.
 * It copies each channel's name, type and unit into the device's AnalogValue. deviceReceive checks
 * the reply in a fixed order: echo, then a Modbus error code, then the CRC. It decodes only when
 * all three pass, then marks the values read and reports the change with the start address.
 */
package torronex.Device.EABox2.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.EABox2.AnalogValue;
import torronex.Device.EABox2.EABox2Device;

public class EABox2AnalogInputReader extends EABox2BasicReader
{
  public EABox2AnalogInputReader(EABox2Device device)
  {
    super(device,"EABox2AnalogInputReader_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device,100,125);
    return para;
  }

  public void deviceReceive(byte[]data)
  {
    // The timeout listener is cleared first, for any reply, including a short or faulty one.
    device.getPort().setTimeOutListener(null);
    // Replies of three bytes or fewer are reported as a checksum failure without parsing.
    if (data!= null && data.length > 3)
    {
      try
      {
        ModbusResponseRegister para = new
            ModbusResponseRegister(device,data);
        if (isEcho(data))
        {
          writeError(this, 0, "Error echo!\r\n");
        }
        else if (para.isError())
        {
          lastError = para.getErrorCode();
          writeError(this, 0, "Error: " +
                       para.getErrorCode() + "\r\n");
        }
        else if (para.checkCRC())
        {
          AnalogValue analogInput = device.getAnalogValue();
          // Offsets count from register 100. Names take 8 registers each from offset 0, so channel
          // 3's name starts at offset 24.
          analogInput.setChannelName(0, para.getRegisterText(0, 8));
          analogInput.setChannelName(1, para.getRegisterText(8, 8));
          analogInput.setChannelName(2, para.getRegisterText(16, 8));
          analogInput.setChannelName(3, para.getRegisterText(24, 8));
          analogInput.setChannelName(4, para.getRegisterText(32, 8));
          analogInput.setChannelName(5, para.getRegisterText(40, 8));
          analogInput.setChannelName(6, para.getRegisterText(48, 8));
          analogInput.setChannelName(7, para.getRegisterText(56, 8));

          // Each type is the low byte of one register per channel, at offsets 64 to 71.
          analogInput.setType(0, para.getRegisterOnlyLowByte(64));
          analogInput.setType(1, para.getRegisterOnlyLowByte(65));
          analogInput.setType(2, para.getRegisterOnlyLowByte(66));
          analogInput.setType(3, para.getRegisterOnlyLowByte(67));
          analogInput.setType(4, para.getRegisterOnlyLowByte(68));
          analogInput.setType(5, para.getRegisterOnlyLowByte(69));
          analogInput.setType(6, para.getRegisterOnlyLowByte(70));
          analogInput.setType(7, para.getRegisterOnlyLowByte(71));

          // Units take 3 registers each from offset 72, so channel 7 ends at offset 95 of the 125
          // registers read.
          analogInput.setUnit(0, para.getRegisterText(72, 3));
          analogInput.setUnit(1, para.getRegisterText(75, 3));
          analogInput.setUnit(2, para.getRegisterText(78, 3));
          analogInput.setUnit(3, para.getRegisterText(81, 3));
          analogInput.setUnit(4, para.getRegisterText(84, 3));
          analogInput.setUnit(5, para.getRegisterText(87, 3));
          analogInput.setUnit(6, para.getRegisterText(90, 3));
          analogInput.setUnit(7, para.getRegisterText(93, 3));

          analogInput.setReaded(true);

          device.dataChanged(this, 100);

          dataOK = true;
        } // CRC
        else
        {
          writeError(this, 0, "CheckSum failed\r\n");
        }
      }
      catch (Exception ex)
      {
        writeError(this,0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else {
      writeError(this,0,"CheckSum failed\r\n");
    }
    // received is set on every path; dataOK is set only after a decoded reply.
    received = true;
  }

}
