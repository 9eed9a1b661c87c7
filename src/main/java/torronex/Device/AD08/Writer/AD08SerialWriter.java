/*
 * Writes the device's serial number to the AD08 at ADDRESS_SERIAL and checks the reply. The
 * register contents come straight from the ModbusWriteMultipleRegisters constructor given
 * device.getSerialNr(), with no setValue calls afterwards. On success it sets dataOK, reports
 * CHANGE_DATA_WRITE and writes "OK" through write().
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08SerialWriter extends AD08BasicWriter {

    public AD08SerialWriter(AD08Device device) {
        super(device,"AD08SerialWriter_"+device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_SERIAL, device.getSerialNr());

        return para;
    }

    /**
     * Diese Funktion wird von der Port-Funktion aufgerufen, wenn Daten vom devic
     * empfangen wurden
     * @param data
     */
    @Override
    public void deviceReceive(byte[] data) {

        // Null replies, or replies of three bytes or fewer, are logged as a checksum failure
        // without setting received.
        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                // An exception reply stores its code in lastError. Only a non-error reply with a
                // valid CRC reaches the success branch.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
                    // Besides the change notice, success also emits "OK" via write(). Failures go
                    // only through writeError.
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
        // Cleared after every branch, ending the port's timeout watch for this request.
        device.getPort().setTimeOutListener(null);
    }
}
