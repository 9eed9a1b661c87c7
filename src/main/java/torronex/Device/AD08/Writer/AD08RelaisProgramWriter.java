/*
 * Writes the on-settings of the AD08's relay programs into an eight-register block at
 * ADDRESS_RELAISPROGRAM, input programs first and output programs after them. It then checks the
 * reply and reports CHANGE_DATA_WRITE when a non-error reply passes the CRC check.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.RelaisProgram;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08RelaisProgramWriter  extends AD08BasicWriter{

    public AD08RelaisProgramWriter(AD08Device device) {
        super(device,"AD08RelaisProgramWriter"+device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        device.getAnalogValue();

        // The block has room for 4*2 = 8 values in total, filled at consecutive offsets from 0.
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_RELAISPROGRAM, 4*2);
        // input programs first, then output programs
        int index = 0;
        // index carries over from this loop to the next. With four input programs, for example,
        // they fill offsets 0 to 3 and the first output program lands at offset 4.
        for(RelaisProgram p : device.relaisProgramIn()) {
            para.setValue(index, p.getOn());
            index++;
        }
        for(RelaisProgram p : device.relaisProgramOut()) {
            para.setValue(index, p.getOn());
            index++;
        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {

        // Null replies, or replies of three bytes or fewer, are logged as a checksum failure and
        // leave received false.
        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                // An exception reply stores its code in lastError. Only a non-error reply with a
                // valid CRC sets dataOK.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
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
        // Cleared after every branch so the port stops timing this request.
        device.getPort().setTimeOutListener(null);
    }
}
