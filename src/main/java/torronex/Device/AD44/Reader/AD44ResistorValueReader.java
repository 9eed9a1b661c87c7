/*
 * Reads the current resistor measurement from the AD44 into the Resistor model. Unlike the
 * resistor parameter readers, it uses an input-register read of two registers from 1040, which
 * hold one float. deviceReceive checks the reply's length, echo flag, Modbus error and CRC before
 * decoding. A valid value is stored, CHANGE_RESISTOR is signalled and dataOK is set. received
 * becomes true after every reply, valid or not.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Resistor;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ResistorValueReader extends AD44BasicReader {

    public AD44ResistorValueReader(AD44Device device) {
        super(device, "AD44ResistValueReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadInputRegister request = new ModbusReadInputRegister(device,
                1040, 2);
        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // The timeout listener is removed before any check, so it is cleared for bad replies as
        // well as good ones.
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
                    Resistor resist = device.getResistor();
                    resist.setValue(response.getRegisterFloat(0));
                    // The same change code is signalled by the resistor parameter reader and the
                    // resistor table reader.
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
