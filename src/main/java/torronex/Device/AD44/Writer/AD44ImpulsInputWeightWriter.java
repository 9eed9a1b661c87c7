/*
 * Writes the four impulse-input weights into 8 registers starting at 221, and handles the reply.
 * getSequence places weight i at offset 2 * i. deviceReceive, after a confirmed write, calls
 * dataChanged with 99999 and writes "OK".
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.ImpulsInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44ImpulsInputWeightWriter extends AD44BasicWriter {
    public AD44ImpulsInputWeightWriter(AD44Device d) {
        super(d, "AD44ImpulsInputWeightWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ImpulsInput impulsInput = device.getImpulsInput();
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(
                device, 221, 8);
        // two registers per weight
        for (int i = 0; i < 4; i++) {
            // Weight 0 fills registers 221–222 and weight 3 fills 227–228, so the four weights use
            // exactly the 8 registers requested. getWeight() must hold at least four entries.
            para.setValue(i * 2, impulsInput.getWeight()[i]);
        }

        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null or short replies of three bytes or fewer skip parsing and are reported as a
        // checksum failure.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                // The error flag is checked first, so the CRC of an exception reply is not
                // verified.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this,
                            99999);
                    write("OK");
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

        // Clears the port's timeout listener on every path, including a parse exception.
        device.getPort().setTimeOutListener(null);
    }

}
