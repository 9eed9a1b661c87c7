/*
 * Writes the names of the four status inputs into one 32-register block at ADDRESS_STATUS_NAME and
 * handles the device's reply. getSequence takes the names from the device's status input model.
 * deviceReceive checks for a Modbus error and then the CRC, and it signals CHANGE_DATA_WRITE on
 * success.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.StatusInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44StatusInputNameWriter extends AD44BasicWriter {

  public AD44StatusInputNameWriter(AD44Device device) {
    super(device, "AD44StatusInputNameWriter_" + device.getName());
  }

  @Override
  public ModbusRequest getSequence() {

    StatusInput statusInput = device.getStatusInput();

    // The block has four names of eight registers each, at offsets 0, 8, 16 and 24. The name array
    // must have at least four entries.
    ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_STATUS_NAME, 4 * 8);

    para.setValue(0, statusInput.getStatusName()[0], 8);
    para.setValue(8, statusInput.getStatusName()[1], 8);
    para.setValue(16, statusInput.getStatusName()[2], 8);
    para.setValue(24, statusInput.getStatusName()[3], 8);

    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
    // A null or short reply is reported as a checksum failure and received stays unset.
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
      writeError(this, 0, "CheckSum failed\r\n");
    // The listener is cleared whether the write succeeded, failed or threw.
    device.getPort().setTimeOutListener(null);
  }
}
