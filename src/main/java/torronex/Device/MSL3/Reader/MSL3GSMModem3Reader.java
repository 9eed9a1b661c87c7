/*
 * Reads 34 holding registers at 2254 with the GSM modem's e-mail and SMS status texts, the SMS
 * schedule, the next call value, the alert mode and the call count, and stores them in the
 * device's GSMModem before announcing CHANGE_GSM_MODEM.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GSMModem3Reader extends MSL3BasicReader {
    public MSL3GSMModem3Reader(MSL3Device d) {
        super(d, "MSL3GSMModem3Reader_" + d.getName());
    }

    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, 2254, 34);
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
                    GSMModem gsmModem = device.getGSMModem();
                    gsmModem.setEMail(para.getRegisterText(0, 15));
                    gsmModem.setSmsStatus(para.getRegisterText(15, 15));
                    // Register 30 packs two bytes, hour in the high byte and day in the low byte;
                    // 0x0A03 gives hour 10 and day 3.
                    int hourAndDay = para.getRegister(30);
                    int hour = (hourAndDay & 0xff00) >> 8;
                    int day = (hourAndDay & 0x000000ff);
                    gsmModem.setSmsDay(day);
                    gsmModem.setSmsHour(hour);
                    gsmModem.setNextCall(para.getRegister(31));
                    // Both alert flags come from register 32: 1 sets only the message flag, 2 or
                    // more sets only the SMS flag, and 0 or a negative value clears both.
                    gsmModem.setAlertMessageActive(para.getRegister(32) == 1);
                    gsmModem.setAlertSMSActive(para.getRegister(32) > 1);
                    // Register 33 is the last of the 34 read, so the block size and these offsets
                    // must change together.
                    gsmModem.setCallCount(para.getRegister(33));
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
