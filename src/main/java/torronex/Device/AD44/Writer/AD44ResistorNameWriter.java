/*
 * Writes the resistor's name into an eight-register block at ADDRESS_RESISTOR_NAME and evaluates
 * the reply. On a valid reply it signals CHANGE_DATA_WRITE to the device. Error replies, bad CRCs,
 * short data and exceptions are each reported through writeError or writeErrorModbus.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44ResistorNameWriter extends AD44BasicWriter {

  public AD44ResistorNameWriter(AD44Device device) {
    super(device, "AD44ResistorNameWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    // Exactly eight registers are reserved, matching the length limit of 8 given to setValue
    // below.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_RESISTOR_NAME, 8);

    para.setValue(0, device.getResistor().getName(), 8);
    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    // Only replies longer than three bytes are parsed; anything shorter is reported as a checksum
    // failure.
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
            device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);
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
      writeError(this, 0, "CheckSum failed\r\n");
    // Runs after every outcome.
    device.getPort().setTimeOutListener(null);
  }
}
