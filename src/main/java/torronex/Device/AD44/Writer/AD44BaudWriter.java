/*
 * Sends a new baud rate to an AD44 device as a one-register Modbus write of a small index, and
 * handles the device's reply. getSequence reads device.getNewBaud(), turns it into an index from 0
 * to 6 and stores it at AD44Device.ADDRESS_BAUD. deviceReceive checks the answer and, after a
 * confirmed write, reports CHANGE_WRITEBAUD to the device and writes "OK".
 */
package torronex.Device.AD44.Writer;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44BaudWriter extends AD44BasicWriter {

    public AD44BaudWriter(AD44Device d) {
        super(d, "AD44SystemOffsetWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_BAUD, 1);
        // map the baud rate to the device's baud index
        int b = 0;
        // A rate that is not listed, such as 4800, matches no case and leaves b at 0, so the index
        // for 9600 is sent; 57600, for example, gives index 5.
        switch (device.getNewBaud()) {
        case 9600:
            b = 0;
            break;
        case 14400:
            b = 1;
            break;
        case 19200:
            b = 2;
            break;
        case 28800:
            b = 3;
            break;
        case 38400:
            b = 4;
            break;
        case 57600:
            b = 5;
            break;
        case 115200:
            b = 6;
            break;
        }
        Debug.println("device.getNewBaud():" + device.getNewBaud() + "  ="
                + b);
        // Offset 0 is ADDRESS_BAUD itself, the only register in this request.
        para.setValue(0, b);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // A null reply, or one of three bytes or fewer, skips parsing, is reported as a checksum
        // failure and leaves received unchanged.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                // The error flag is tested before the CRC, so an exception reply records its code
                // in lastError without its CRC being checked.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD44Device.CHANGE_WRITEBAUD);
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

        // Reached on every path, including a parse exception, so the port's timeout listener is
        // cleared once any reply has been handled.
        device.getPort().setTimeOutListener(null);
    }

}
