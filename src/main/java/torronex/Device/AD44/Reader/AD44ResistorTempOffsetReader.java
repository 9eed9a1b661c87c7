/*
 * Reads the resistor's temperature offset from the AD44 as a single float. getSequence requests
 * two holding registers starting at 247, which together make up that float. deviceReceive decodes
 * them into the Resistor model after the length, echo, Modbus-error and CRC checks pass. Success
 * signals CHANGE_RESISTOR_TEMP_OFFSET and sets dataOK. A failing reply only produces an error
 * message, and received is set either way.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Resistor;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ResistorTempOffsetReader extends AD44BasicReader {

    public AD44ResistorTempOffsetReader(AD44Device device) {
        super(device, "AD44ResistorTempOffsetReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                247, 1 * 2);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);

        // Frames of three bytes or fewer, and null, skip parsing and are reported as a checksum
        // failure.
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
                    Resistor resist = device.getResistor();
                    // The float spans response registers 0 and 1, which is the whole read.
                    resist.setTemperatureOffset(response.getRegisterFloat(0));
                    device.dataChanged(this, AD44Device.CHANGE_RESISTOR_TEMP_OFFSET);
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
