package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08IdentifierWriter extends AD08BasicWriter {

    public AD08IdentifierWriter(AD08Device device) {
        super(device,"AD08IdentifierWriter_"+device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        String t = device.getIdentifier();
        // Longer identifiers are cut to their first 18 characters, so 25 become 18. Shorter ones
        // pass unchanged.
        if(t.length()>18) t = t.substring(0,18);
        // The text fills the nine registers from 0xc7 that AD08IdentifierReader reads, padded with
        // zero bytes, so no rest of a longer old identifier stays behind.
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_IDENTIFIER, t, 18);

        return para;
    }

    /**
     * Diese Funktion wird von der Port-Funktion aufgerufen, wenn Daten vom devic
     * empfangen wurden
     * @param data
     */
    @Override
    public void deviceReceive(byte[] data) {

        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_DATA_WRITE);
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                    // Only a bad checksum stops this writer. A short reply or a parse exception
                    // does not.
                    stopIt();
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Every branch reaches this, so any reply releases the timeout listener.
        device.getPort().setTimeOutListener(null);
    }
}
