/*
 * Writes the device's resistor calibration flag, taken from isResistorCalib(), into the one
 * register at MSL3Device.ADDRESS_RESISTOR_CALIB and handles the reply. An error reply stores its
 * Modbus code in lastError. A reply with a good CRC sets dataOK, signals CHANGE_RESISTOR_CALIB and
 * writes "OK".
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ResistorCalibWriter extends MSL3BasicWriter
{
  public MSL3ResistorCalibWriter(MSL3Device device)
  {
    super(device,"MSL3ResistorCalibWriter_"+device.getName());
  }

  public ModbusRequest getSequence()
  {
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_RESISTOR_CALIB, 1);
    para.setValue(0, device.isResistorCalib());
    return para;
  }

  public void deviceReceive(byte[] data)
  {
    // A null reply, or one of three bytes or fewer, is reported as a checksum failure without
    // being parsed.
    if (data != null && data.length > 3)
    {
      received = true;
      try
      {
        ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
        if (para.isError())
        {
          lastError = para.getErrorCode();
          writeErrorModbus(this,para.getErrorCode());
        } else
        if (para.checkCRC())
        {
          dataOK = true;
          device.dataChanged(this,MSL3Device.CHANGE_RESISTOR_CALIB);
          write("OK\r\n");
        }
        else
          writeError(this, 0,"CheckSum failed\r\n");
      } catch(Exception ex)
      {
        writeError(this,0,"init failed\r\n");
        ex.printStackTrace();
      }
    } else
      writeError(this, 0,"CheckSum failed");
    // Runs after success and after every failure alike.
    device.getPort().setTimeOutListener(null);
  }
}
