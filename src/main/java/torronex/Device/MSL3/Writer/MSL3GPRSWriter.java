/*
 * Writes the GPRS modem settings from the device model as 46 registers at ADDRESS_GPRS and handles
 * the reply. The first register carries the GPRS mode, followed by three 15-register strings for
 * the APS address, user and password, so 1 + 3 * 15 = 46 registers are sent. deviceReceive records
 * and reports a Modbus error code, otherwise checks the CRC, sets dataOK and notifies the device,
 * and finally clears the port's timeout listener.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.GPRSModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GPRSWriter extends MSL3BasicWriter {

    public MSL3GPRSWriter(MSL3Device device) {
        super(device, "MSL3GPRSWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {

        GPRSModem gsmModem = device.getGPRSModem();

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_GPRS, 46);

        para.setValue(0, gsmModem.getGPRSModus());
        // The strings start at offsets 1, 16 and 31, each 15 registers wide, so the password ends
        // at offset 45, the last of the 46.
        para.setValue(1, gsmModem.getAPSAddress(), 15);
        para.setValue(16, gsmModem.getUser(), 15);
        para.setValue(31, gsmModem.getPassword(), 15);

        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        if (data != null && data.length > 3) {
            // received is set as soon as a reply of more than three bytes arrives, even if it then
            // turns out to be an error or fails its CRC.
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
        device.getPort().setTimeOutListener(null);
    }
}
