/*
 * Sends a user-defined Modbus request that writes the pattern 0x0505 into both of its two
 * registers, with 101 as the request's second argument, and evaluates the reply. The request has
 * the same shape as the one in AD08DeleteWriter and AD08RestartWriter, with a different pattern. A
 * non-error reply with a valid CRC sets dataOK and reports CHANGE_DATA_WRITE.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;

public class AD08InitMemoryWriter extends AD08BasicWriter {

    public AD08InitMemoryWriter(AD08Device device) {
        super(device,"AD08InitMemoryWriter_"+device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        ModbusUserRequest para =
                new ModbusUserRequest(device, 101, 2);
        // The same value goes into both registers. Only this pattern sets the request apart from
        // the delete and restart ones.
        para.setRegister(0, 0x0505);
        para.setRegister(1, 0x0505);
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

                // Error replies keep their code in lastError and do not set dataOK.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {

                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                    // A CRC mismatch also calls stopIt() here, after logging. Short replies and
                    // parse exceptions do not.
                    stopIt();
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Cleared after whichever branch ran, so no timeout follows a handled reply.
        device.getPort().setTimeOutListener(null);
    }
}
