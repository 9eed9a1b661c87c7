/*
 * Writes the device's LP configuration value into the single register at
 * AD44Device.ADDRESS_LPCONFIG, and handles the reply. getSequence takes the value from
 * device.getLPConfig().getConfig(). deviceReceive fires CHANGE_DATA_WRITE and writes "OK" after a
 * confirmed write, and reports Modbus errors, CRC mismatches, short replies and parse exceptions
 * through writeErrorModbus and writeError.
 */
package torronex.Device.AD44.Writer;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;

public class AD44LPConfigWriter extends AD44BasicWriter {

    public AD44LPConfigWriter(AD44Device d) {
        super(d, "AD44LPConfigWriter_" + d.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, AD44Device.ADDRESS_LPCONFIG, 1);
        // If getLPConfig() returns null, building the request throws at this line.
        para.setValue(0, device.getLPConfig().getConfig());
        return para;
    }


    @Override
    public void deviceReceive(byte[] data) {

        // A null reply or one of three bytes or fewer skips parsing, and received stays unchanged.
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

        // Runs on every path, so the port's timeout listener is cleared even after an exception.
        device.getPort().setTimeOutListener(null);
    }

}
