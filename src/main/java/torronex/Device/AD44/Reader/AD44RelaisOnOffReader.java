/*
 * Reads the on/off state of the four relays from the AD44 and writes it into the device's
 * RelaisInput model. getSequence asks for four holding registers from 380, one per relay.
 * deviceReceive checks the reply's length, echo, Modbus error and CRC before decoding it. A valid
 * reply sets all four values and signals CHANGE_RELAIS_VALUE. Any failure only writes an error and
 * leaves the previous values in place.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44RelaisOnOffReader extends AD44BasicReader {

    public AD44RelaisOnOffReader(AD44Device device) {
        super(device, "AD44RelaisOnOffReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                380, 1 * 4);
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
                // The echo test runs before the error and CRC tests, so an echoed request is never
                // decoded as relay data.
                if (this.isEcho(data)) {
                    this.writeError(this, 0, "Error echo!\r\n");
                } else if (response.isError()) {
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    // Relay i uses register 380 + i, and only a low byte equal to 1 yields true,
                    // so 0 and any other value, such as 2, yield false.
                    device.getRelaisInput().setValue(0, response.getRegisterOnlyLowByte(0) == 1);
                    device.getRelaisInput().setValue(1, response.getRegisterOnlyLowByte(1) == 1);
                    device.getRelaisInput().setValue(2, response.getRegisterOnlyLowByte(2) == 1);
                    device.getRelaisInput().setValue(3, response.getRegisterOnlyLowByte(3) == 1);
                    device.dataChanged(this, AD44Device.CHANGE_RELAIS_VALUE);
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
