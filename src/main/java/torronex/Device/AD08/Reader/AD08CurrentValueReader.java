/*
 * Reads 64 input registers holding four float blocks: calculated, average, minimum and maximum
 * values for each of the eight channels. It stores them in the device's AnalogValue. The reply
 * checks follow the shared AD08BasicReader pattern, and a successful decode fires
 * CHANGE_CURRENTVALUE.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08CurrentValueReader extends AD08BasicReader {

    public AD08CurrentValueReader(AD08Device device) {
        super(device, "AD08CurrentValueReader_" + device.getName());
    }

    public ModbusRequest getSequence() {
        // 64 registers = 4 blocks × 8 channels × 2 registers per float.
        ModbusReadInputRegister para = new ModbusReadInputRegister(device, AD08Device.ADDRESS_CURRENTVALUE, 64);
        return para;
    }

    public void deviceReceive(byte[] d) {
        device.getPort().setTimeOutListener(null);

        if ((d != null) && (d.length > 3)) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, d);

                if (isEcho(d)) {
                    writeError(this, 0, "Error echo!\r\n");
                }
                else
                if (para.isError()) {
                    // A nonzero error code stops the retries in startReading.
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                }
                else
                if (para.checkCRC()) {
                    // Each block starts 16 registers after the one before it. For example, channel
                    // 3 reads calculated at 6, average at 22, minimum at 38 and maximum at 54.
                    for (int index = 0; index < 8; index++) {
                        device.getAnalogValue().setCalcValue(index, para.getRegisterFloat(index * 2));
                        device.getAnalogValue().setAvgValue(index, para.getRegisterFloat(16 + index * 2));
                        device.getAnalogValue().setMinValue(index, para.getRegisterFloat(32 + index * 2));
                        device.getAnalogValue().setMaxValue(index, para.getRegisterFloat(48 + index * 2));
                    }
                    // The event fires once, after all 32 floats are stored.
                    device.dataChanged(this, AD08Device.CHANGE_CURRENTVALUE);
                    dataOK = true;
                }
                else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            }
            catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        else {
            writeError(this, 0, "CheckSum failed\r\n");
        }

        // received is set whether the decode succeeded or failed.
        received = true;
    }

}
