/*
 * Turns the GSM modem's two alert flags into one mode value, writes it to register 2286, then
 * handles the reply. getSequence reads the GSMModem from the device each time it runs, so it sends
 * the flags as they stand when the request is built. deviceReceive reports an error code, a CRC
 * failure or OK, and clears the timeout listener.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GSMActiveWriter extends MSL3BasicWriter {

    public MSL3GSMActiveWriter(MSL3Device device) {
        super(device, "MSL3GSMActiveWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        GSMModem gsmModem = device.getGSMModem();
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 2286, 1);
        // The first two branches both yield 2, so an active SMS alert always sends 2 whatever the
        // message flag. 1 is sent only when the message alert alone is active, and 0 when neither
        // is; message on with SMS off gives 1.
        if (gsmModem.isAlertMessageActive() && gsmModem.isAlertSMSActive()) {
            para.setValue(0, 2);
        } else if (!gsmModem.isAlertMessageActive() && gsmModem.isAlertSMSActive()) {
            para.setValue(0, 2);
        } else if (gsmModem.isAlertMessageActive()) {
            para.setValue(0, 1);
        } else {
            para.setValue(0, 0);
        }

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
                    // A non-error reply whose CRC does not match leaves dataOK unset here and
                    // sends no change notification.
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
        device.getPort().setTimeOutListener(null);
    }
}
