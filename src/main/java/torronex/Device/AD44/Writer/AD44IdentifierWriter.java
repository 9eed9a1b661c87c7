/*
 * Writes device.getIdentifier() to the device, and handles the reply. getSequence builds the whole
 * request in one constructor call that takes the start register, the string and a length of 18.
 * deviceReceive fires CHANGE_DATA_WRITE after a confirmed write and calls stopIt() when the CRC
 * does not match.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44IdentifierWriter extends AD44BasicWriter {
    public AD44IdentifierWriter(AD44Device d) {
        super(d, "AD44IdentifierWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        // The identifier fills the nine registers from 199 that AD44IdentifierReader reads, padded
        // with zero bytes, so no rest of a longer old identifier stays behind.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(
                device, 199  , device.getIdentifier(), 18 );
        // The request is built around the string itself, so no setValue calls follow.
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null or short replies of three bytes or fewer go to the checksum-failure branch, and
        // received stays unchanged.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                // Error replies are recognised before the CRC check, and their code is stored in
                // lastError.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);

                } else { 
                    // Besides reporting the mismatch, this branch stops the writer with stopIt();
                    // the short-reply branch does not.
                    writeError(this, 0, "CheckSum failed\r\n");
                    stopIt();
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
           
        }
        // Runs on every path, so the port's timeout listener is cleared once a reply has been
        // handled.
        device.getPort().setTimeOutListener(null);
    }

}
