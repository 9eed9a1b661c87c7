/*
 * Writes the normally-open setting of each of the four status inputs to ADDRESS_STATUS_NORMALYOPEN
 * and processes the reply. getSequence copies the four settings from the device's status input
 * model. deviceReceive separates Modbus error replies from normal ones and accepts a normal reply
 * only if its CRC checks out.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.StatusInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44StatusInputNormalyOpenWriter extends AD44BasicWriter {

  public AD44StatusInputNormalyOpenWriter(AD44Device device) {
    super(device, "AD44StatusInputNormalyOpenWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    StatusInput statusInput = device.getStatusInput();
    // Four registers are reserved, and the four settings go to offsets 0 to 3. The settings array
    // needs at least four entries.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_STATUS_NORMALYOPEN, 2 * 2);

    para.setValue(0, statusInput.getNormalyOpen()[0]);
    para.setValue(1, statusInput.getNormalyOpen()[1]);
    para.setValue(2, statusInput.getNormalyOpen()[2]);
    para.setValue(3, statusInput.getNormalyOpen()[3]);
    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    if (data != null && data.length > 3) {
      received = true;
      try {
        ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device,
                data);
        // The error code is kept in lastError before it is reported.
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
      writeError(this, 0, "CheckSum failed\r\n");
    // Runs on every path, including a parse exception.
    device.getPort().setTimeOutListener(null);
  }
}
