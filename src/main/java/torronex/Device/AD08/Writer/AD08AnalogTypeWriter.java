/*
 * Writes the type of one analog channel, chosen by index, to the AD08 as a single register. The
 * reply gets the same device-error and CRC checks as the other writers, and success sets dataOK
 * and signals CHANGE_DATA_WRITE.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08AnalogTypeWriter extends AD08BasicWriter {
  /**
   * Channel number, used without any range check in the address and as the index into getType().
   */
  int index = 0;

  public AD08AnalogTypeWriter(AD08Device device, int index) {
    super(device, "AD08AnalogTypeWriter_" + device.getName());
    this.index = index;
  }

  public ModbusRequest getSequence() {
    AnalogValue analogInput = device.getAnalogValue();
    // 0xA4 equals 0x64 plus 0x40, the offset that types have inside the combined analog block;
    // index 3 writes register 0xA7.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 0xa4 + index, 1);
    para.setValue(0, analogInput.getType()[index]);
    return para;
  }

  public void deviceReceive(byte[] data) {
    if (data == null || data.length <= 3) {
      writeError(this, 0, "CheckSum failed\r\n");
    } else {
      // Only a reply longer than three bytes counts as received.
      received = true;
      try {
        ModbusResponseWriteMultipleRegister para = new
            ModbusResponseWriteMultipleRegister(device, data);
        if (para.isError()) {
          lastError = para.getErrorCode();
          writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
        } else
        if (!para.checkCRC()) {
          writeError(this, 0, "CheckSum failed\r\n");
        } else {
          dataOK = true;
          device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
        }
      } catch (Exception ex) {
       writeError(this, 0, "init failed\r\n");
       ex.printStackTrace();
      }

    }
    // The timeout listener is cleared after handling, on every path.
    device.getPort().setTimeOutListener(null);
  }

}
