/*
 * Reads the name of the AD44 resistor input into the device's Resistor model. getSequence requests
 * 8 holding registers starting at 237. deviceReceive turns all 8 into one text once the reply
 * passes the length, echo, Modbus-error and CRC checks. On success the name is stored, the model
 * is marked read, the device is notified and dataOK is set; every failure path only writes an
 * error message.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Resistor;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ResistorNameReader extends AD44BasicReader {

    public AD44ResistorNameReader(AD44Device device) {
        super(device, "AD44ResistNameReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                237, 8);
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
                // The response is constructed inside the try, so a frame the parser cannot handle
                // is reported as init failed instead of escaping the method.
                response = new ModbusResponseRegister(device, data);
                if (this.isEcho(data)) {
                    this.writeError(this, 0, "Error echo!\r\n");
                } else if (response.isError()) {
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    Resistor resist = device.getResistor();
                    resist.setName(response.getRegisterText(0, 8));
                    // setReaded follows setName, so the model is flagged read only once it holds
                    // the new name.
                    resist.setReaded(true);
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
