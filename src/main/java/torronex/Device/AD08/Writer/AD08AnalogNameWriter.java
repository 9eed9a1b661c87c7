/*
 * Writes the name of one analog channel, chosen by index, to the AD08 as 8 registers. The reply
 * checks match the other writers: device error, then CRC, then dataOK and CHANGE_DATA_WRITE.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08AnalogNameWriter extends AD08BasicWriter {
  /**
   * Channel number, used without any range check both in the register address and as the index
   * into getChannelName().
   */
  int index = 0;

  public AD08AnalogNameWriter(AD08Device device, int index) {
    super(device, "AD08AnalogNameWriter_" + device.getName());
    this.index = index;
  }

  public ModbusRequest getSequence() {
    AnalogValue analogInput = device.getAnalogValue();
    // Base 0x64 with a stride of 8 registers per channel, so index 2 writes registers 0x74-0x7B.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 0x64 +
        (8 * index), 8);
    para.setValue(0, analogInput.getChannelName()[index], 8);
    return para;
  }

  public void deviceReceive(byte[] data) {
    if (data == null || data.length <= 3) {
      writeError(this, 0, "CheckSum failed");
    } else {
      // Only a reply longer than three bytes marks the write as received.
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
    // Cleared after the reply is handled, whatever the outcome.
    device.getPort().setTimeOutListener(null);
  }

}
