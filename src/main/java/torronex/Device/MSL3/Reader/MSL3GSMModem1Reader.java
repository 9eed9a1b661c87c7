/*
 * Reads the first block of GSM modem settings, 80 holding registers at ADDRESS_GSM_MODEM, and
 * fills the device's GSMModem with the receive level, the balance text and the request and control
 * strings before announcing CHANGE_GSM_MODEM. The second and third blocks are read by separate
 * readers into the GSMModem returned by the device, each calling only its own setters.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GSMModem1Reader extends MSL3BasicReader {
    public MSL3GSMModem1Reader(MSL3Device d) {
        super(d, "MSL3GSMModemReader_" + d.getName());
    }

    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_GSM_MODEM, 80);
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
                    // Register 0 holds the receive level as a plain number; every other field is
                    // decoded as text from a register span.
                    gsmModem.setReceiveLevel(para.getRegister(0));
                    gsmModem.setKontoStand(para.getRegisterText(1, 4));//Текущий баланс на sim-карте
                    gsmModem.setKonto(para.getRegisterText(4, 15)); //Задаем запрос баланса, например #100# для бол.част Росс. операторов
                    // From register 4 on, the text fields are 15 registers long and start at 4,
                    // 19, 34, 49 and 64; the last ends at register 78, inside the 80 read.
                    gsmModem.setChargeKonto(para.getRegisterText(19, 15)); //Задаем запрос пополнения счета, например *111*123456789# для бол.част Росс. операторов
                    gsmModem.setParaRelaisOn(para.getRegisterText(34, 15)); //Параметры управления - *#/! – сообщением. #-без пароля, *-с паролем. "Включено"
                    gsmModem.setParaRelaisOff(para.getRegisterText(49, 15)); //Параметры управления - *#/! – сообщением. #-без пароля, *-с паролем. "Выключено"
                    gsmModem.setParaReadState(para.getRegisterText(64, 15)); //Параметры управления - *#/! – сообщением. #-без пароля, *-с паролем. "Получить статус"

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
