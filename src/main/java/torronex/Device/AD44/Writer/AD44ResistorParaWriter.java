/*
 * Writes two resistor parameters, getSteigung and getOffset, into a four-register block at
 * ADDRESS_RESISTOR_PARA and handles the reply. A successful write is signalled to the device with
 * change code 115597 rather than CHANGE_DATA_WRITE.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44ResistorParaWriter extends AD44BasicWriter {

  public AD44ResistorParaWriter(AD44Device device) {
    super(device, "AD44ResistorParaWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    // The four registers hold two values, and the offsets 0 and 2 give each value two registers.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_RESISTOR_PARA, 2 * 2);

    para.setValue(0, device.getResistor().getSteigung());
    para.setValue(2, device.getResistor().getOffset());

    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    // A short or null reply skips parsing and leaves received unset.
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
    // The listener is cleared whether or not the reply was valid.
    device.getPort().setTimeOutListener(null);
  }
}
