/*
 * Writes the summand and multiplier of each of the four analog inputs into a 32-register block at
 * ADDRESS_SUM_MULTI and checks the reply. On success it signals CHANGE_DATA_WRITE and writes "OK".
 * Error replies, CRC failures, short data and exceptions are reported through the error writers.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44SumMultiWriter extends AD44BasicWriter {

  public AD44SumMultiWriter(AD44Device device) {
    super(device, "AD44SumMultiWriter" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    AnalogInput analogInput = device.getAnalogInput();

    // Summands take offsets 0, 2, 4 and 6; multipliers start at offset 16. For example, input 3
    // puts its summand at offset 6 and its multiplier at offset 22. Offsets 8 to 15 and 24 to 31
    // are not set here.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_SUM_MULTI, 16 * 2);

    for (int index = 0; index < 4; index++) {
      para.setValue(index * 2, analogInput.getSummand()[index]);
      para.setValue(16 + (index * 2), analogInput.getMultiplikator()[index]);
    }

    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    // Replies of three bytes or fewer are not parsed and count as a checksum failure.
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
            write("OK");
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
    // Cleared after every outcome.
    device.getPort().setTimeOutListener(null);
  }
}
