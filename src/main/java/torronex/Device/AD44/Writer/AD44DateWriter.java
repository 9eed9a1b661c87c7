/*
 * Writes the device's current time into two registers starting at AD44Device.ADDRESS_DATE, and
 * handles the reply. getSequence encodes device.getTime() with setTime at offset 0. deviceReceive
 * accepts the reply only if it is not a Modbus error and its CRC matches, then fires
 * CHANGE_DATA_WRITE on the device; unlike some sibling writers it writes no "OK" text.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44DateWriter extends AD44BasicWriter {

    public AD44DateWriter(AD44Device d) {
        super(d, "AD44DateWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_DATE, 2);
        // setTime gets the two registers requested above, starting at offset 0.
        para.setTime(0, device.getTime());
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // A null or short reply of three bytes or fewer goes straight to the checksum-failure
        // branch and leaves received unchanged.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                // Error replies are recognised before any CRC check and their code is kept in
                // lastError.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);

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

        // Cleared whether the write succeeded, failed or threw, so no timeout listener is left on
        // the port after a reply.
        device.getPort().setTimeOutListener(null);
    }

}
