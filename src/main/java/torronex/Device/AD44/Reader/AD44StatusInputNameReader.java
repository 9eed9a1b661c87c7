/*
 * Reads the four status-input names from the AD44 into the device's StatusInput model. getSequence
 * requests 32 holding registers from 284. deviceReceive splits them into four 8-register texts
 * once the reply passes the length, echo, Modbus-error and CRC checks. A valid reply sets every
 * name, marks the model read, signals CHANGE_STATUS_NAME and sets dataOK. Any failure only writes
 * an error, and received is set once handling ends.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.StatusInput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44StatusInputNameReader extends AD44BasicReader {

    public AD44StatusInputNameReader(AD44Device device) {
        super(device, "AD44StatusInputNameReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                284, 1 * 8 * 4);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);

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
                    StatusInput statusInput = device.getStatusInput();
                    // Name i comes from response register 8 * i onward, so name 1 reads device
                    // registers 292 to 299.
                    statusInput.setStatusName(0, response.getRegisterText(0, 8));
                    statusInput.setStatusName(1, response.getRegisterText(8, 8));
                    statusInput.setStatusName(2, response.getRegisterText(16, 8));
                    statusInput.setStatusName(3, response.getRegisterText(24, 8));
                    // The model is marked read only after all four names have been set.
                    statusInput.setReaded(true);
                    device.dataChanged(this, AD44Device.CHANGE_STATUS_NAME);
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
