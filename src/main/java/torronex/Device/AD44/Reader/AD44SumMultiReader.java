/*
 * Reads the summand and multiplicator of each of the four analog inputs from the AD44 into the
 * AnalogInput model. getSequence requests 32 holding registers from 213. deviceReceive decodes
 * floats from them once the reply passes the length, echo, Modbus-error and CRC checks. A valid
 * reply sets both values for every input, signals CHANGE_SUM_MULTI and sets dataOK.
 */
package torronex.Device.AD44.Reader;

import torronex.Device.AD44.AD44Device;
import torronex.Device.AD44.AnalogInput;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD44SumMultiReader extends AD44BasicReader {

    public AD44SumMultiReader(AD44Device device) {
        super(device, "AD44SumMultiReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister request = new ModbusReadHoldingRegister(device,
                213, 4 * 2 * 4);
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
                    // tell device error occurred
                    this.lastError = response.getErrorCode();
                    this.writeErrorModbus(this, response.getErrorCode());
                } else if (response.checkCRC()) {
                    AnalogInput analogInput = device.getAnalogInput();
                    // summands start at register 0, multiplicators at register 16
                    for (int index = 0; index < 4; index++) {
                        // Each float spans two registers, so input 3 takes its summand from
                        // offsets 6 and 7 (device 219 and 220) and its multiplicator from offsets
                        // 22 and 23 (device 235 and 236).
                        analogInput.setSummand(index, response.getRegisterFloat(index * 2));
                        analogInput.setMultiplikator(index, response.getRegisterFloat(16 + index * 2));
                    }
                    device.dataChanged(this, AD44Device.CHANGE_SUM_MULTI);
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
