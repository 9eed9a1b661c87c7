/*
 * Reads the normally-open flag of each of the four status inputs and stores the flags in the
 * StatusInput model. getSequence requests four holding registers from 168, one per input.
 * deviceReceive decodes them only after the length, echo, Modbus-error and CRC checks pass. A
 * valid reply sets all four flags, signals CHANGE_STATUS_NORMALYOPEN and sets dataOK.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44StatusNormalyOpenReader extends AD44BasicReader {

    public AD44StatusNormalyOpenReader(AD44Device device) {
        super(device, "AD44StatusNormalyOpenReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                168, 1 * 4);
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
                    // Input i uses register 168 + i, and only a low byte of exactly 1 sets the
                    // flag, so 0 and 2 both clear it.
                    device.getStatusInput().setNormalyOpen(0, response.getRegisterOnlyLowByte(0) == 1);
                    device.getStatusInput().setNormalyOpen(1, response.getRegisterOnlyLowByte(1) == 1);
                    device.getStatusInput().setNormalyOpen(2, response.getRegisterOnlyLowByte(2) == 1);
                    device.getStatusInput().setNormalyOpen(3, response.getRegisterOnlyLowByte(3) == 1);
                    device.dataChanged(this, AD44Device.CHANGE_STATUS_NORMALYOPEN);
                    dataOK = true;
                } else {
                    this.writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                this.writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }

        // received is set after the success path, the failure paths and a caught exception alike.
        received = true;
    }

}
