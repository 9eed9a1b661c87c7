/*
 * Writes the four impulse-input names from device.getImpulsInput() into 32 registers starting at
 * 316, and handles the reply. Each name gets an 8-register slot at offsets 0, 8, 16 and 24.
 * deviceReceive checks the reply and, after a confirmed write, calls dataChanged with the number
 * 99999 rather than a named AD44Device constant.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ImpulsInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44ImpulsInputNameWriter extends AD44BasicWriter {

    public AD44ImpulsInputNameWriter(AD44Device d) {
        super(d, "AD44ImpulsInputNameWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ImpulsInput impulsInput = device.getImpulsInput();
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(
                device, 316, 32);
        // Each slot holds 8 registers, matching the third argument: name 0 fills registers 316–323
        // and name 3 fills 340–347. getImpulsName() must hold at least four entries, or the
        // indexing here throws.
        para.setValue(0, impulsInput.getImpulsName()[0], 8);
        para.setValue(8, impulsInput.getImpulsName()[1], 8);
        para.setValue(16, impulsInput.getImpulsName()[2], 8);
        para.setValue(24, impulsInput.getImpulsName()[3], 8);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null or short replies of three bytes or fewer are reported as a checksum failure without
        // setting received.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    // A confirmed write here writes no "OK" text; only dataOK and the dataChanged
                    // call mark the success.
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

        // Cleared after every outcome, including a parse exception.
        device.getPort().setTimeOutListener(null);
    }

}
