/*
 * Writes the unit of one analog channel, chosen by index, to the AD08 as two registers. The reply
 * is checked for length, device error and CRC, and success sets dataOK and signals
 * CHANGE_DATA_WRITE.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08AnalogUnitWriter extends AD08BasicWriter {

  /**
   * Channel number, used without any range check in the address and as the index into getUnit().
   */
  int index = 0;

  public AD08AnalogUnitWriter(AD08Device device, int index) {
    super(device, "AD08AnalogUnitWriter_" + device.getName());
    this.index = index;
  }

  public ModbusRequest getSequence() {
    AnalogValue analogInput = device.getAnalogValue();
    // Two registers per channel starting at 0xAC, which is 0x64 plus 0x48; index 3 writes
    // 0xB2-0xB3.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 0xac + 2 * index, 2);
    para.setValue(0, analogInput.getUnit()[index], 2);

    return para;
  }

  public void deviceReceive(byte[] data) {
    if (data == null || data.length <= 3) {
      writeError(this, 0, "CheckSum failed\r\n");
    } else {
      // received stays false for null or short replies.
      received = true;
      try {
        ModbusResponseWriteMultipleRegister para = new
            ModbusResponseWriteMultipleRegister(
            device, data);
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
    // Cleared after the reply is handled, on every path.
    device.getPort().setTimeOutListener(null);

  }

}
