/*
 * Reads two floating-point parameters of the AD44 resistor input, steigung and offset, into the
 * Resistor model. getSequence requests four holding registers from 510, two per float.
 * deviceReceive decodes the floats only when the reply passes the length, echo, Modbus-error and
 * CRC checks. A successful decode signals CHANGE_RESISTOR and sets dataOK, and received is set at
 * the end whatever the outcome.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Resistor;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ResistorParaReader extends AD44BasicReader {

    public AD44ResistorParaReader(AD44Device device) {
        super(device, "AD44ResistorParaReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                510, 2 * 2);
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
                    // lastError keeps the Modbus error code before it is reported.
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    Resistor resist = device.getResistor();
                    // Steigung comes from response registers 0 and 1 (device 510 and 511), and
                    // offset comes from registers 2 and 3 (device 512 and 513).
                    resist.setSteigung(response.getRegisterFloat(0));
                    resist.setOffset(response.getRegisterFloat(2));
                    device.dataChanged(this, AD44Device.CHANGE_RESISTOR);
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
