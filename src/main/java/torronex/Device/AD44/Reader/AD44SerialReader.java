/*
 * Reads the AD44's serial number as text and stores it on the device. getSequence requests four
 * holding registers from 208. deviceReceive decodes all four as one string once the reply passes
 * the length, Modbus-error and CRC checks. Here the Modbus error test comes first and there is no
 * echo test. A valid reply sets the serial number, signals CHANGE_SERIAL and sets dataOK.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44SerialReader extends AD44BasicReader {

    public AD44SerialReader(AD44Device device) {
        super(device, "AD44SerialReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                208, 1 * 2 * 2);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);

        if (data == null || data.length <= 3) {
            // A null or too-short frame is reported as a checksum failure without being parsed.
            this.writeError(this, 0, "CheckSum failed\r\n");
        } else {
            ModbusResponseRegister response;
            try {
                response = new ModbusResponseRegister(device, data);
                if (response.isError()) {
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    // The text is taken from response registers 0 to 3, which are device registers
                    // 208 to 211.
                    String nr = response.getRegisterText(0, 4);
                    device.setSerialNr(nr);
                    device.dataChanged(this, AD44Device.CHANGE_SERIAL);
                    dataOK = true;
                    device.getPort().setTimeOutListener(null);
                } else {
                    this.writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                this.writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        received = true;
    }

}
