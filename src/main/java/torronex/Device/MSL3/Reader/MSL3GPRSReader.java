/*
 * Reads the GPRS modem settings as one 46-register block at ADDRESS_GPRS and copies them into the
 * device's GPRSModem before announcing CHANGE_GPRS_MODEM.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.GPRSModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GPRSReader extends MSL3BasicReader {
    public MSL3GPRSReader(MSL3Device d) {
        super(d, "MSL3GPRSReader_" + d.getName());
    }

    public ModbusRequest getSequence() {

        // 46 registers: one mode register followed by three 15-register text fields, 1 + 3 × 15.
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_GPRS, 46);
    }

    public void deviceReceive(byte[] data) {
        if (!active) return;
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                } else if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    GPRSModem gsmModem = device.getGPRSModem();
                    gsmModem.setGPRSModus(para.getRegister(0));
                    // Text fields start at registers 1, 16 and 31, each 15 after the previous, so
                    // changing one length shifts every later offset.
                    gsmModem.setAPSAddress(para.getRegisterText(1, 15));
                    gsmModem.setUser(para.getRegisterText(16, 15));
                    gsmModem.setPassword(para.getRegisterText(31, 15));
                    // The change event fires only after all four fields are set, so listeners see
                    // them updated together.
                    device.dataChanged(this, MSL3Device.CHANGE_GPRS_MODEM);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else writeError(this, 0, "CheckSum failed");
        received = true;

    }
}
