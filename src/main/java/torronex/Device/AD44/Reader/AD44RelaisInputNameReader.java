/*
 * Fetches the four relay-input names from the AD44 and stores them in the device's RelaisInput
 * model. getSequence builds one holding-register read that covers all four names, and the reply
 * comes back through deviceReceive. The reply is rejected if it is too short, an echo, a Modbus
 * error or fails its CRC. Only a valid reply updates the names, marks the model read and notifies
 * the device. received is set once handling ends, whether decoding succeeded or not.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.RelaisInput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44RelaisInputNameReader extends AD44BasicReader {

    public AD44RelaisInputNameReader(AD44Device device) {
        super(device, "AD44RelaisInputNameReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                348, 8 * 4);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);

        // A null frame, or one of three bytes or fewer, is reported as a checksum failure without
        // being parsed.
        if (data == null || data.length <= 3) {
            this.writeError(this, 0, "CheckSum failed\r\n");
        } else {
            ModbusResponseRegister response;
            try {
                response = new ModbusResponseRegister(device, data);
                if (this.isEcho(data)) {
                    this.writeError(this, 0, "Error echo!\r\n");
                } else if (response.isError()) {
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    RelaisInput relaisInput = device.getRelaisInput();
                    relaisInput.setRelaisName(0, response.getRegisterText(0, 8));
                    relaisInput.setRelaisName(1, response.getRegisterText(8, 8));
                    relaisInput.setRelaisName(2, response.getRegisterText(16, 8));
                    relaisInput.setRelaisName(3, response.getRegisterText(24, 8));
                    // The model is flagged read only after all four names have been set.
                    relaisInput.setReaded(true);
                    device.dataChanged(this, 100);
                    dataOK = true;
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
