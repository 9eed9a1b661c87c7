/*
 * Reads a 90-register block at 2179 holding the SMS acknowledgement text and four telephone
 * numbers, stores them in the device's GSMModem and announces CHANGE_GSM_MODEM.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GSMModem2Reader extends MSL3BasicReader {
    public MSL3GSMModem2Reader(MSL3Device d) {
        super(d, "MSL3GSMModem2Reader_" + d.getName());
    }

    public ModbusRequest getSequence() {
        // The five 15-register texts parsed below span registers 0 to 74 of this block.
        return new ModbusReadHoldingRegister(device, 2179, 90);
    }

    public void deviceReceive(byte[] data) {
        if (!active) return;
        // The timeout listener is cleared before parsing, so it is gone even when the reply is
        // rejected.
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
                    GSMModem gsmModem = device.getGSMModem();

                    gsmModem.setParaQuittung(para.getRegisterText(0, 15)); //Параметр-сообщение о получении SMS
                    // Telephone slots 0 to 3 map to offsets 15, 30, 45 and 60, that is offset = 15
                    // × (slot + 1).
                    gsmModem.setTelephone(0, para.getRegisterText(15, 15)); //Телефон1 вызова
                    gsmModem.setTelephone(1, para.getRegisterText(30, 15)); //Телефон2 вызова
                    gsmModem.setTelephone(2, para.getRegisterText(45, 15)); //Телефон3 вызова
                    gsmModem.setTelephone(3, para.getRegisterText(60, 15)); //Телефон4 вызова

                    // Shares CHANGE_GSM_MODEM with the other two GSM blocks, so the change code
                    // alone does not tell which block was read.
                    device.dataChanged(this, MSL3Device.CHANGE_GSM_MODEM);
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
