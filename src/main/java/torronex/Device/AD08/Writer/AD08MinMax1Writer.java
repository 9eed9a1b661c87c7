/*
 * Sends the first set of min/max limits and per-channel delays for eight analog channels to the
 * AD08 in one 40-register write at ADDRESS_MINMAX_1, then checks the reply. The values come from
 * the device's AnalogValue arrays, so getLimesMin1, getLimesMax1 and getDelaySec each need at
 * least eight entries.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08MinMax1Writer extends AD08BasicWriter {

    public AD08MinMax1Writer(AD08Device device) {
        super(device, "AD08MinMax1Writer" + device.getName());

    }

    @Override
    public ModbusRequest getSequence() {
        AnalogValue analogInput = device.getAnalogValue();
        // The block holds 2*4*5 = 40 registers. Minima start at offset 0 and maxima at offset 16,
        // each two offsets apart, and the eight delays fill offsets 32 to 39.
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_MINMAX_1, 2 * 4 * 5);

        // For example, channel 7 writes its minimum at offset 14, its maximum at 30 and its delay
        // at 39, the last register of the block.
        for (int index = 0; index < 8; index++) {
            para.setValue(index * 2, analogInput.getLimesMin1()[index]);
            para.setValue(16 + index * 2, analogInput.getLimesMax1()[index]);
            para.setValue(32 + index, analogInput.getDelaySec()[index]);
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

        // Null replies, or replies of three bytes or fewer, are logged as a checksum failure and
        // leave received false.
        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                // An exception reply stores its code in lastError. Only a non-error reply with a
                // matching CRC sets dataOK and notifies the device.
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
        // Cleared after every branch, so no timeout fires once a reply has been handled.
        device.getPort().setTimeOutListener(null);
    }
}
