/*
 * Reads the second set of min/max limits as floats and stores them in the device's AnalogValue. It
 * follows the same order of checks as the other AD08 readers: echo, Modbus error code, CRC. It
 * marks success through dataOK and the CHANGE_MINMAX_2 event.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08AnalogMinMax2Reader extends AD08BasicReader {

    public AD08AnalogMinMax2Reader(AD08Device device) {
        super(device, "AD08AnalogMinMax2Reader_" + device.getName());
    }

    public ModbusRequest getSequence() {
        // 0x001C is 28 registers: 7 float minima of 2 registers each (0 to 13), then 7 float
        // maxima (14 to 27).
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_MINMAX_2, 0x001C);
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
                    // A Modbus exception code is kept in lastError, which ends the retries in
                    // startReading.
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                }
                else
                if (para.checkCRC()) {
                    // This loop fills channels 0 to 6 only, which matches the 28 registers read.
                    // Example for channel 4: the minimum comes from register 8 and the maximum
                    // from register 22.
                    for (int count = 0; count < 7; count++) {
                        device.getAnalogValue().setLimesMin2(count, para.getRegisterFloat(count * 2));
                        device.getAnalogValue().setLimesMax2(count, para.getRegisterFloat(14 + count * 2));
                    }
                    device.dataChanged(this, AD08Device.CHANGE_MINMAX_2);
                    dataOK = true;
                }
                else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            }
            catch (Exception ex) {
                // A parse exception is only reported. dataOK stays false, so startReading may send
                // again.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        else {
            writeError(this, 0, "CheckSum failed\r\n");
        }

        // received is set whether the reply succeeded or not.
        received = true;
    }

}
