/*
 * Writes the device's LP configuration word into a single register at ADDRESS_LPCONFIG and
 * evaluates the reply. On success it sets dataOK, reports CHANGE_DATA_WRITE and also writes "OK"
 * through write(). Failures are reported only through writeError.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08LPConfigWriter extends AD08BasicWriter {

    public AD08LPConfigWriter(AD08Device device) {
        super(device,"AD08LPConfigWriter_"+device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_LPCONFIG, 1);
        // The one register value comes from getConfig() of the device's LPConfig object, so
        // getLPConfig() must not return null when the request is built.
        para.setValue(0, device.getLPConfig().getConfig());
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

                // Error replies keep their code in lastError. Only a non-error reply with a valid
                // CRC reaches the success branch.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
                    // Success is signalled twice: by the change notice to the device and by the
                    // "OK" text.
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
        // Cleared after whichever branch ran, so the port stops timing this request.
        device.getPort().setTimeOutListener(null);
    }
}
