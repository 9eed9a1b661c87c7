/*
 * Writes the resistor's temperature offset into a two-register block at
 * ADDRESS_RESISTOR_TEMP_OFFSET and checks the reply. Success is signalled with
 * CHANGE_RESISTOR_TEMP_OFFSET, so listeners can tell this write apart from the general data
 * writes.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44ResistorTempOffsetWriter extends AD44BasicWriter {

  public AD44ResistorTempOffsetWriter(AD44Device device) {
    super(device, "AD44ResistorTempOffsetWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    // One value fills the whole block, written at offset 0.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_RESISTOR_TEMP_OFFSET, 2 * 1);

    para.setValue(0, device.getResistor().getTemperatureOffset());

    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    // Replies of three bytes or fewer are reported as a checksum failure without being parsed.
    if (data != null && data.length > 3) {
      received = true;
      try {
        ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,
                data);
        if (para.isError()) {
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        } else {
          // dataOK is set only after both the error check and the CRC check pass.
          if (para.checkCRC()) {
            dataOK = true;
            device.dataChanged(this, AD44Device.CHANGE_RESISTOR_TEMP_OFFSET);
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
    // Runs on every path.
    device.getPort().setTimeOutListener(null);
  }
}
