/*
 * Reads the current state of the four status inputs into the StatusInput model. getSequence
 * requests four input registers from 1004, one per input. deviceReceive turns each into a boolean
 * after the length, echo, Modbus-error and CRC checks pass. A valid reply sets all four values,
 * signals CHANGE_STATUS_VALUE and sets dataOK. A failed check or a caught exception only writes an
 * error.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44StatusValueReader extends AD44BasicReader {

    public AD44StatusValueReader(AD44Device device) {
        super(device, "AD44StatusValueReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadInputRegister request = new ModbusReadInputRegister(device,
                1004, 1 * 4);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);

        if (data == null || data.length <= 3) {
            this.writeError(this, 0, "CheckSum failed\r\n");
        } else {
            try {
                // The response is built inside the try, so a parser exception is reported as init
                // failed.
                ModbusResponseRegister response = new ModbusResponseRegister(device, data);
                if (this.isEcho(data)) {
                    this.writeError(this, 0, "Error echo!\r\n");
                } else if (response.isError()) {
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    // Unlike the relay and normally-open readers, this value comes from
                    // getRegisterBoolean rather than from comparing the low byte with 1.
                    device.getStatusInput().setValue(0, response.getRegisterBoolean(0));
                    device.getStatusInput().setValue(1, response.getRegisterBoolean(1));
                    device.getStatusInput().setValue(2, response.getRegisterBoolean(2));
                    device.getStatusInput().setValue(3, response.getRegisterBoolean(3));
                    device.dataChanged(this, AD44Device.CHANGE_STATUS_VALUE);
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
