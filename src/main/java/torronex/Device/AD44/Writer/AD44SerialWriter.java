/*
 * Writes the device's serial number to ADDRESS_SERIAL and checks the reply. On success it signals
 * CHANGE_DATA_WRITE and also writes "OK" through the inherited write method. Failures go to
 * writeError or writeErrorModbus.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44SerialWriter extends AD44BasicWriter {

  public AD44SerialWriter(AD44Device device) {
    super(device, "AD44SerialWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    // The serial number is passed straight to the request constructor, so no setValue call
    // follows.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_SERIAL,
            device.getSerialNr());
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
            // Only this success branch emits the "OK" text.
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
    // Cleared on every path.
    device.getPort().setTimeOutListener(null);
  }
}
