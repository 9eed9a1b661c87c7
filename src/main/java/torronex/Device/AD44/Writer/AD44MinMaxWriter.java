/*
 * Writes the analog-input limits and delays into 40 registers starting at 260, and handles the
 * reply. For each of the four inputs, getSequence puts the minimum at offset 2 * i, the maximum at
 * 16 + 2 * i and the delay at 32 + i. deviceReceive calls dataChanged with 99999 after a confirmed
 * write.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44MinMaxWriter extends AD44BasicWriter {

    public AD44MinMaxWriter(AD44Device d) {
        super(d, "AD44MinMaxWriter" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        AnalogInput analogInput = device.getAnalogInput();
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(
                device, 260, 40);
        // For input 1 the minimum goes to offset 2 (register 262), the maximum to 18 (278) and the
        // delay to 33 (293). The loop sets offsets 0–7, 16–23 and 32–35; this code sets no other
        // offsets of the 40.
        for (int i = 0; i < 4; i++) {
            para.setValue(i * 2, analogInput.getLimesMin()[i]); // min
            para.setValue(16 + i * 2, analogInput.getLimesMax()[i]); // max
            para.setValue(32 + i, analogInput.getDelaySec()[i]); // delays

        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {

        // Null or short replies of three bytes or fewer are reported as a checksum failure, and
        // received stays unchanged.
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
                    device.dataChanged(
                            this,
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
        // Clears the port's timeout listener after success, error or exception alike.
        device.getPort().setTimeOutListener(null);
    }

}
