/*
 * Writes a new baud rate to the AD08 as a single Modbus register and then checks the device's
 * reply. getSequence turns device.getNewBaud() into a rate code and builds the write request. The
 * port later hands the answer to deviceReceive, which reports CHANGE_WRITEBAUD to the device once
 * a non-error reply passes its CRC check.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08BaudWriter extends AD08BasicWriter {

    public AD08BaudWriter(AD08Device device) {
        super(device,"AD08SystemOffsetWriter_"+device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_BAUD, 1);
        // map the baud rate to the device's baud code
        int b = 0;
        // Listed rates map in ascending order to codes 0 to 6; for example, 38400 gives 4. Any
        // rate not listed leaves b at 0, the same code as 9600.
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
            default:

        }
        // The code goes into offset 0, the only register of the block at ADDRESS_BAUD.
        para.setValue(0, b);
        return para;
    }

    /**
     * Diese Funktion wird von der Port-Funktion aufgerufen, wenn Daten vom devic
     * empfangen wurden
     * @param data
     */
    @Override
    public void deviceReceive(byte[] data) {

        // A null reply, or one of three bytes or fewer, is logged as a checksum failure and leaves
        // received false. Only longer replies are parsed.
        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                // An exception reply keeps its code in lastError. dataOK is set and the device
                // notified only when the reply is not an error and its CRC matches.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_WRITEBAUD);
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                // Any exception thrown while the response object is built or checked ends up here,
                // and dataOK stays unset.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Runs after whichever branch ran, so the port stops timing this request once any reply
        // has been handled.
        device.getPort().setTimeOutListener(null);
    }
}
