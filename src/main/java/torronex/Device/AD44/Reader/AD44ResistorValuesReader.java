/*
 * Reads the AD44's table of 61 resistance values into the Resistor model. getSequence requests 122
 * holding registers from 388, two per value. deviceReceive checks the reply's length, echo, Modbus
 * error and CRC. Only a reply that passes rebuilds the table and fills it entry by entry. Each
 * decoded value is also printed through Debug, and success signals CHANGE_RESISTOR and sets
 * dataOK.
 */
package torronex.Device.AD44.Reader;

import torronex.Debug;
import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.Resistor;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44ResistorValuesReader extends AD44BasicReader {

    public AD44ResistorValuesReader(AD44Device device) {
        super(device, "AD44ResistorValuesReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                388, 122);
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
                    Resistor resist = device.getResistor();
                    // initResistorValues is called before the loop, which then looks up entries 0
                    // to 60 by index in resistorValues().
                    resist.initResistorValues();
                    // each resistance value occupies two registers
                    for (int i = 0; i < 61 * 2; i = i + 2) {
                        Debug.println("para.getRegisterLong(i)" + response.getRegisterULong(i));
                        // i steps 0, 2, ..., 120, so entry i / 2 takes registers i and i + 1; for
                        // example i = 120 fills entry 60 from device registers 508 and 509. The
                        // unsigned value is narrowed to int for setResistance.
                        resist.resistorValues().get(i / 2).setResistance(
                                (int) response.getRegisterULong(i));

                    }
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
