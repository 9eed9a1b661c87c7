/*
 * Writes up to 20 program rows from device.programRows(), starting at index startAddress, into one
 * 120-register block. Each row takes six registers: its time at offset 0 and its integer
 * temperature at offset 2. On a good reply the device is notified with code 11111, and no "OK"
 * text is written.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;
import torronex.Device.MSL3.ProgramRow;

import java.util.ArrayList;

public class MSL3ProgramDataWriter extends MSL3BasicWriter
{
  /**
   * Index of the first row to send; it also moves the target register address forward by six per
   * row.
   */
  int startAddress = 0;

  public MSL3ProgramDataWriter(MSL3Device device, int startAddress)
  {
    super(device,"MSL3ProgramDataWriter_"+device.getName());
    this.startAddress = startAddress;
  }

  public ModbusRequest getSequence()
  {
    // 20 rows × 6 registers = 120. For example, startAddress 20 targets register 3433+120 = 3553
    // and covers rows 20–39.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 3433+6*startAddress, 120);
    ArrayList <ProgramRow> list = device.programRows();
    ProgramRow row = null;
    int registerIndex = 0;
    for (int i=startAddress;i<startAddress+20;i++)
    {
      // Rows past the end of the list are skipped and registerIndex stops advancing, so with 5
      // rows left only offsets 0–29 are set.
      if (i <list.size())
      {
        row = list.get(i);
        para.setTime(registerIndex,row.getTime());
        registerIndex+=2;
        para.setValue(registerIndex,row.getTemperatureInt());
        registerIndex+=4;
      }
    }
    return para;
  }

  public void deviceReceive(byte[] data)
  {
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
          device.dataChanged(this,11111);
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
    device.getPort().setTimeOutListener(null);
  }
}
