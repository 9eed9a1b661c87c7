/*
 * Writes an interval length as a 32-bit value into two registers starting at 254, and handles the
 * reply. When the writer is built to stop reading, it writes the largest int instead. The
 * one-argument constructor leaves stopReading false and the two-argument one sets it; getSequence
 * chooses the value from that flag. deviceReceive calls dataChanged with 99999 and writes "OK"
 * after a confirmed write.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44IntervallDauerWriter extends AD44BasicWriter {

    /**
     * Fixed at construction; getSequence reads it each time it builds a request.
     */
    boolean stopReading = false;

    public AD44IntervallDauerWriter(AD44Device d) {
        super(d, "AD44IntervallDauerWriter_" + d.getName());
    }

    public AD44IntervallDauerWriter(AD44Device d, boolean stop) {
        super(d, "AD44IntervallDauerWriter_" + d.getName());
        stopReading = stop;
    }

    @Override
    public ModbusRequest getSequence() {
        // setValueInt4 at offset 0 fills both requested registers, 254 and 255. The stop case
        // writes Integer.MAX_VALUE, which is 2147483647.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(
                device, 254, 2);
        // the maximum interval is written to stop reading
        if (stopReading)
            para.setValueInt4(0, Integer.MAX_VALUE);
        else
            para.setValueInt4(0, (int) device.getIntervallDauer());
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

        // Cleared whether the write succeeded, failed or threw.
        device.getPort().setTimeOutListener(null);
    }

}
