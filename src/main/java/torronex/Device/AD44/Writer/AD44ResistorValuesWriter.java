/*
 * Writes the resistor's table of resistance values as one 122-register request at
 * ADDRESS_RESISTOR_VALUES and handles the reply. As with the parameter writer, success is
 * signalled with change code 115597. Error replies, CRC failures and exceptions are reported
 * instead.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44ResistorValuesWriter extends AD44BasicWriter {

  public AD44ResistorValuesWriter(AD44Device device) {
    super(device, "AD44ResistorValuesWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_RESISTOR_VALUES, 122);
    // The loop steps by two because each setValueInt4 value fills two registers, which gives 61
    // values. Register offset i takes list entry i / 2; for example, i = 120 takes entry 60. The
    // list must hold at least 61 entries.
    for (int i = 0; i < 122; i += 2) {
      para.setValueInt4(i, device.getResistor().resistorValues().get(i / 2).getResistance());
    }
    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 3) {
      received = true;
      try {
        ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,
                data);
        if (para.isError()) {
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        } else {
          if (para.checkCRC()) {
            dataOK = true;
            device.dataChanged(this, 115597);
          } else {
            writeError(this, 0, "CheckSum failed\r\n");
          }
        }
      } catch (Exception ex) {
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
      }
    }
    else
      writeError(this, 0, "CheckSum failed");
    // Cleared after every outcome.
    device.getPort().setTimeOutListener(null);
  }
}
