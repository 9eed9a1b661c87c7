/*
 * Writes the names, types and units of all eight analog channels to the AD08 in one
 * write-multiple-registers request of 96 registers, taking the values from the device's
 * AnalogValue. getSequence lays the fields out at fixed register offsets. deviceReceive checks the
 * reply for length, device error and CRC. On success it sets dataOK, which ends the send loop in
 * AD08BasicWriter.startWriting, and signals CHANGE_DATA_WRITE.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08AnalogInputWriter extends AD08BasicWriter {

  public AD08AnalogInputWriter(AD08Device device) {
    super(device, "AD08AnalogInputWriter_" + device.getName());

  }

  public ModbusRequest getSequence() {
    AnalogValue analogInput = device.getAnalogValue();
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_ANALOG_INPUT, 96);
    // Names take 8 registers per channel at offset 8*channel, covering 0x00-0x3F; channel 5 sits
    // at 0x28 = 40.
    para.setValue(0, analogInput.getChannelName()[0], 8);
    para.setValue(0x08, analogInput.getChannelName()[1], 8);
    para.setValue(0x10, analogInput.getChannelName()[2], 8);
    para.setValue(0x18, analogInput.getChannelName()[3], 8);
    para.setValue(0x20, analogInput.getChannelName()[4], 8);
    para.setValue(0x28, analogInput.getChannelName()[5], 8);
    para.setValue(0x30, analogInput.getChannelName()[6], 8);
    para.setValue(0x38, analogInput.getChannelName()[7], 8);
    // Each channel type takes one register, 0x40-0x47.
    para.setValue(0x40, analogInput.getType()[0]);
    para.setValue(0x41, analogInput.getType()[1]);
    para.setValue(0x42, analogInput.getType()[2]);
    para.setValue(0x43, analogInput.getType()[3]);
    para.setValue(0x44, analogInput.getType()[4]);
    para.setValue(0x45, analogInput.getType()[5]);
    para.setValue(0x46, analogInput.getType()[6]);
    para.setValue(0x47, analogInput.getType()[7]);
    // Units take 3 registers per channel starting at 0x48. Channel 5 sits at 0x48 + 15 = 0x57, and
    // the last unit ends at 0x5F, filling the 96 registers.
    para.setValue(0x48, analogInput.getUnit()[0], 3);
    para.setValue(0x4b, analogInput.getUnit()[1], 3);
    para.setValue(0x4e, analogInput.getUnit()[2], 3);
    para.setValue(0x51, analogInput.getUnit()[3], 3);
    para.setValue(0x54, analogInput.getUnit()[4], 3);
    para.setValue(0x57, analogInput.getUnit()[5], 3);
    para.setValue(0x5a, analogInput.getUnit()[6], 3);
    para.setValue(0x5d, analogInput.getUnit()[7], 3);
    return para;
  }

  public void deviceReceive(byte[] data) {
    if (data == null || data.length <= 3) {
      writeError(this, 0, "CheckSum failed\r\n");
    } else {
      // received is set only for replies longer than three bytes; null or short replies leave it
      // false.
      received = true;
      try {
        ModbusResponseWriteMultipleRegister para = new
            ModbusResponseWriteMultipleRegister(device, data);
        if (para.isError()) {
          // A device error code is stored in lastError, which stops further resends in
          // startWriting.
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
    // The timeout listener is cleared after the reply is handled, on every path.
    device.getPort().setTimeOutListener(null);
  }

}
