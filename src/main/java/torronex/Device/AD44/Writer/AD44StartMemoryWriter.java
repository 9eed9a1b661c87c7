/*
 * Writes a single register at ADDRESS_STOP_START_MEMORY to start or stop the device's memory
 * function, then checks the reply. The choice is fixed when the object is built. The one-argument
 * constructor leaves stopReading false, which means start.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44StartMemoryWriter extends AD44BasicWriter {

  /**
   * When true, the request writes 0; when false, it writes 1.
   */
  boolean stopReading = false;


  public AD44StartMemoryWriter(AD44Device device) {
    super(device, "AD44StartMemoryWriter_" + device.getName());
  }

  public AD44StartMemoryWriter(AD44Device device, boolean stopReading) {
    super(device, "AD44StartMemoryWriter_" + device.getName());
    this.stopReading = stopReading;
  }

  @Override
  public ModbusRequest getSequence() {
    // One register holds the flag, written at offset 0.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_STOP_START_MEMORY, 1);
    if (stopReading)
      para.setValue(0, 0);
    else
      para.setValue(0, 1);

    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    // Only replies longer than three bytes are parsed; shorter ones are reported as a checksum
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
            // Success also emits "OK", after the change notification.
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
    // Runs after every outcome.
    device.getPort().setTimeOutListener(null);
  }
}
