/*
 * Sends a delete command to the device in a custom Modbus request with function code 0x65 and two
 * registers, and handles the reply. Both registers carry the value 514. The reply is parsed with
 * the same write-multiple-registers response class as the other writers, and a confirmed reply
 * fires CHANGE_DATA_WRITE.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusUserRequest;

public class AD44DeleteWriter extends AD44BasicWriter {
    public AD44DeleteWriter(AD44Device d) {
        super(d, "AD44DeleteWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusUserRequest para = new ModbusUserRequest(device, 0x65, 2);

        // delete command code
        para.setRegister(0, 514);
        // Register 1 repeats the value placed in register 0.
        para.setRegister(1, 514);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null or short replies of three bytes or fewer are reported as a checksum failure, and
        // received stays unchanged.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(
                        device, data);

                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD44Device.CHANGE_DATA_WRITE);

                } else {
                    // On a CRC mismatch this writer also calls stopIt(); the short-reply branch
                    // below does not.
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

        // Cleared on every path, after success, error or exception alike.
        device.getPort().setTimeOutListener(null);
    }

}
