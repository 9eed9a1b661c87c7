/*
 * Writes the on/off values of the four relays to the register block at ADDRESS_RELAIS_VALUE and
 * processes the device's reply. getSequence takes the values from the device's relay input model.
 * deviceReceive separates Modbus error replies from normal ones and accepts a normal reply only if
 * its CRC checks out.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.RelaisInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44RelaisOnOffWriter extends AD44BasicWriter {

  public AD44RelaisOnOffWriter(AD44Device device) {
    super(device, "AD44RelaisOnOffWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    RelaisInput statusInput = device.getRelaisInput();
    // Four registers are reserved, and the four values go to offsets 0 to 3. The value array
    // therefore needs at least four entries.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_RELAIS_VALUE, 2 * 2);

    para.setValue(0, statusInput.getValue()[0]);
    para.setValue(1, statusInput.getValue()[1]);
    para.setValue(2, statusInput.getValue()[2]);
    para.setValue(3, statusInput.getValue()[3]);
    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 3) {
      received = true;
      try {
        ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,
                data);
        // An error reply is stored in lastError before it is reported, so callers can read the
        // code afterwards.
        if (para.isError()) {
          lastError = para.getErrorCode();
          writeErrorModbus(this, para.getErrorCode());
        }
        else {
          if (para.checkCRC()) {
            dataOK = true;
            device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);
          }
          else {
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
    // Cleared on every path, including a parse exception.
    device.getPort().setTimeOutListener(null);
  }
}
