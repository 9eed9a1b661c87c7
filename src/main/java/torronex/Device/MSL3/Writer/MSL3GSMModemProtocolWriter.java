/*
 * Writes the GSM modem protocol value from the device model into the single register at
 * ADDRESS_GSM_MODEM_PROTOCOL and handles the reply. A Modbus error code is recorded in lastError
 * and reported. A valid CRC sets dataOK, triggers a CHANGE_DATA_WRITE notification and writes OK,
 * while a bad CRC or a parsing exception is reported as an error.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GSMModemProtocolWriter extends MSL3BasicWriter {

    public MSL3GSMModemProtocolWriter(MSL3Device device) {
        super(device, "MSL3GSMModemProtocolWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        GSMModem gsmModem = device.getGSMModem();
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_GSM_MODEM_PROTOCOL, 1);
        para.setValue(0, gsmModem.getProtocol());

        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null replies and replies of three bytes or less skip parsing and are not marked as
        // received here.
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
            writeError(this, 0, "CheckSum failed");
        }
        // Runs after every outcome, so the timeout listener is gone once any reply, good or bad,
        // has been processed.
        device.getPort().setTimeOutListener(null);
    }
}
