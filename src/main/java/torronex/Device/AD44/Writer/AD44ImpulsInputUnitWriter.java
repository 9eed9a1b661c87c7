/*
 * Writes the four impulse-input unit strings into 12 registers starting at 184, and handles the
 * reply. getSequence takes the units from device.getImpulsInput().getUnit() and gives each one a
 * 3-register slot at offsets 0, 3, 6 and 9. deviceReceive calls dataChanged with 99999 after a
 * confirmed write.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ImpulsInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44ImpulsInputUnitWriter extends AD44BasicWriter {

    public AD44ImpulsInputUnitWriter(AD44Device d) {
        super(d, "AD44ImpulsInputUnitWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ImpulsInput analogInput = device.getImpulsInput();
        ModbusWriteMultipleRegisters para = null;
        // Four slots of three registers give the 12 requested: unit 0 goes to registers 184–186
        // and unit 3 to 193–195.
        para = new ModbusWriteMultipleRegisters(device,
                184, 12);

        para.setValue(0, analogInput.getUnit()[0], 3);
        para.setValue(3, analogInput.getUnit()[1], 3);
        para.setValue(6, analogInput.getUnit()[2], 3);
        para.setValue(9, analogInput.getUnit()[3], 3);

        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null or short replies of three bytes or fewer are treated as a checksum failure, and
        // received stays unchanged.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                // A Modbus error reply is handled before the CRC check, and its code is kept in
                // lastError.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this,
                            99999);
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }

        // Runs whether the write succeeded, failed or threw, so no timeout listener remains on the
        // port.
        device.getPort().setTimeOutListener(null);
    }

}
