/*
 * Sends the second set of min/max limits for seven analog channels in one 28-register write at
 * ADDRESS_MINMAX_2, then checks the reply. The values come from the device's AnalogValue arrays
 * getLimesMin2 and getLimesMax2. Unlike the first set, there are no delays. A non-error reply with
 * a valid CRC sets dataOK and reports CHANGE_DATA_WRITE.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08MinMax2Writer extends AD08BasicWriter {

    public AD08MinMax2Writer(AD08Device device) {
        super(device, "AD08MinMax2Writer" + device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        AnalogValue analogInput = device.getAnalogValue();

        // The block holds 2*2*7 = 28 registers: minima at even offsets 0 to 12 and maxima at even
        // offsets 14 to 26.
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_MINMAX_2, 2 * 2 * 7);

        // Only seven channels are written, so both arrays need at least seven entries. Channel 6
        // lands at offsets 12 and 26.
        for (int index = 0; index < 7; index++) {
            para.setValue(index * 2, analogInput.getLimesMin2()[index]);
            para.setValue(14 + index * 2, analogInput.getLimesMax2()[index]);
        }

        return para;
    }

    /**
     * Diese Funktion wird von der Port-Funktion aufgerufen, wenn Daten vom devic
     * empfangen wurden
     *
     * @param data
     */
    @Override
    public void deviceReceive(byte[] data) {

        // Null replies, or replies of three bytes or fewer, are reported as a checksum failure
        // without setting received.
        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                // Error replies keep their code in lastError and do not count as success.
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
                // A reply that cannot be parsed or checked is logged as init failed, and dataOK
                // stays false.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Cleared after whichever branch ran, ending the timeout watch for this request.
        device.getPort().setTimeOutListener(null);
    }
}
