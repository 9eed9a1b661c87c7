/*
 * Writes the external analog alert period from the device model into the single register 2350 and
 * processes the reply. getSequence reads getExtAnalogAlertPeriod. deviceReceive checks the answer
 * for a Modbus error, then the CRC, before flagging dataOK, notifying the device with
 * CHANGE_DATA_WRITE and writing OK.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ExternAnalogPeriodWriter extends MSL3BasicWriter {

    public MSL3ExternAnalogPeriodWriter(MSL3Device device) {
        super(device, "MSL3ExternAnalogPeriodWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 2350, 1);

        int alertActive = device.getExtAnalogAlertPeriod();
        
        // Negative periods are clamped to zero before sending, so -5 goes out as 0; zero and
        // positive values pass unchanged.
        if (alertActive < 0) {
            alertActive = 0;
        }
        para.setValue(0, alertActive);

        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para;
                para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else {
                    if (para.checkCRC()) {
                        dataOK = true;
                        device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
                        write("OK\r\n");
                    } else {
                        writeError(this, 0, "CheckSum failed\r\n");
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Cleared on every path, including the exception path, because the catch block does not
        // rethrow.
        device.getPort().setTimeOutListener(null);
    }
}
