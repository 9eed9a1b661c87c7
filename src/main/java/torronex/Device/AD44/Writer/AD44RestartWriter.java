/*
 * Sends a user request of two registers, both set to 1542, to address 101. It reads the answer as
 * a write-multiple-registers response. A valid answer is signalled as CHANGE_DATA_WRITE.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;

public class AD44RestartWriter extends AD44BasicWriter {

  public AD44RestartWriter(AD44Device device) {
    super(device, "AD44SystemRestartWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    // Unlike the other writers, this one builds a ModbusUserRequest instead of a
    // ModbusWriteMultipleRegisters request.
    ModbusUserRequest para = new ModbusUserRequest(device, 101, 2);
    para.setRegister(0, 1542);
    para.setRegister(1, 1542);
    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    // Short or null data skips parsing and is reported as a checksum failure.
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
      writeError(this, 0, "CheckSum failed");
    // Runs whether or not the reply was accepted.
    device.getPort().setTimeOutListener(null);
  }
}
