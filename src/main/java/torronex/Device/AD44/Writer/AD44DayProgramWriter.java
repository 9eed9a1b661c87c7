/*
 * Writes one day of a DayProgram to the device as a block of 64 registers, and handles the reply.
 * The constructor keeps the DayProgram; getSequence derives the block's start address from its day
 * number and copies getData() into it. deviceReceive checks the reply and, after a confirmed
 * write, fires CHANGE_DATA_WRITE and writes "OK\r\n".
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.DayProgram;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44DayProgramWriter extends AD44BasicWriter {

    /**
     * Set only by the constructor; getSequence dereferences it, so a null DayProgram makes request
     * building throw.
     */
    DayProgram dayProgram = null;

    public AD44DayProgramWriter(AD44Device d, DayProgram dp) {
        super(d, "MSL3DayProgramWriter_" + d.getName());
        this.dayProgram = dp;
    }

    /**
     * The start address is 1371 + (day - 1) * 64: day 1 starts at 1371, day 2 at 1435 and day 7 at
     * 1755. The day number is not range-checked here.
     */
    @Override
    public ModbusRequest getSequence() {
        // each day occupies a block of 64 registers
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(
                device, 1371
                        + (dayProgram.getDay() - 1)
                        * 64, 64);
        // getData() is written from offset 0 into the 64-register request.
        para.setValue(0, dayProgram.getData());
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Replies of three bytes or fewer, or null, are treated as a checksum failure without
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
                    device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);
                    write("OK\r\n");
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
        }

        // Runs after every outcome, so the port's timeout listener is cleared even when parsing
        // threw.
        device.getPort().setTimeOutListener(null);
    }

}
