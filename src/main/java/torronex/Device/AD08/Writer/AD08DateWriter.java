/*
 * Sends the device's current time to the AD08 as a two-register Modbus write at ADDRESS_DATE and
 * then evaluates the answer. getSequence builds the request from device.getTime(). deviceReceive
 * parses the reply and, when it is neither an exception reply nor a CRC mismatch, sets dataOK and
 * reports CHANGE_DATA_WRITE.
 */
package torronex.Device.AD08.Writer;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD08DateWriter extends AD08BasicWriter {

    public AD08DateWriter(AD08Device device) {
        super(device,"AD08DateWriter_"+device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para =
                new ModbusWriteMultipleRegisters(device, AD08Device.ADDRESS_DATE, 2);
        // setTime fills the block starting at offset 0, and the block is sized at two registers
        // for it.
        para.setTime(0, device.getTime());
        return para;
    }

    /**
     * Diese Funktion wird von der Port-Funktion aufgerufen, wenn Daten vom devic
     * empfangen wurden
     * @param data
     */
    @Override
    public void deviceReceive(byte[] data) {

        // Null replies, or replies of three bytes or fewer, count as a checksum failure without
        // setting received.
        if (data != null && data.length > 3) {
            received = true;
            ModbusResponseWriteMultipleRegister para;
            try {
                para = new ModbusResponseWriteMultipleRegister(device, data);

                // The device's error code stays in lastError, so it can still be read after this
                // call returns.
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
                // A reply that the response constructor or its checks cannot handle is logged as
                // init failed, and dataOK stays false.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Cleared after every branch, so no timeout for this request fires once a reply has been
        // handled.
        device.getPort().setTimeOutListener(null);
    }
}
