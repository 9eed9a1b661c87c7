/*
 * Sends up to 20 program rows to the device as one Modbus write-multiple-registers request, then
 * checks the device's answer. getSequence reads the rows from the device model, starting at
 * startAddress. deviceReceive parses the reply, records Modbus errors or a bad CRC, and on success
 * marks the data as written.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ProgramRow;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

import java.util.ArrayList;

public class AD44ProgramDataWriter extends AD44BasicWriter {

  /**
   * Index of the first program row in this request; it also fixes the first register of the block.
   */
  int startAddress = 0;


  public AD44ProgramDataWriter(AD44Device device, int startAddress) {
    super(device, "AD44ProgramDataWriter_" + device.getName());
    this.startAddress = startAddress;
  }


  @Override
  public ModbusRequest getSequence() {

    // each program row occupies 6 registers, 20 rows per request
    ModbusWriteMultipleRegisters para;
    // Each row takes six registers, so the block starts at 591 + 6 × startAddress and spans 20 × 6
    // = 120 registers; for example, startAddress 20 starts at register 711.
    para = new ModbusWriteMultipleRegisters(device, 591 + (6 * startAddress), 120);

    ArrayList<ProgramRow> list = device.programRows();
    ProgramRow row = null;
    int registerIndex = 0;
    for (int i = startAddress; i < startAddress + 20; i++) {
      // Rows past the end of the list are skipped. Once i reaches the list size every later i does
      // too, so the rows that are written never shift position.
      if (i < list.size()) {
        row = list.get(i);

        para.setTime(registerIndex, row.getTime());
        registerIndex += 2;

        para.setValue(registerIndex, row.getTemperatureInt());
        registerIndex += 4;
      }
    }

    return para;
  }

  @Override
  public void deviceReceive(byte[] data) {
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
            device.dataChanged(this, 11111);
          } else {
            writeError(this, 0, "CheckSum failed\r\n");
          }
        }
      } catch (Exception ex) {
        writeError(this, 0, "init failed\r\n");
        ex.printStackTrace();
      }
    } else {
      writeError(this, 0, "CheckSum failed");
    }
    // Runs for every outcome, including null or too-short replies.
    device.getPort().setTimeOutListener(null);
  }
}
