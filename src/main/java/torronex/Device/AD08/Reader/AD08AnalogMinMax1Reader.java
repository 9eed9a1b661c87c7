/*
 * Reads the first set of limits for the analog channels, with a delay per channel, from 40 holding
 * registers and stores them in the device's AnalogValue. The request and the reply checks follow
 * the shared AD08BasicReader pattern: echo, then Modbus error, then CRC. A successful decode fires
 * CHANGE_MINMAX_1 and sets dataOK so that startReading stops retrying.
 */
package torronex.Device.AD08.Reader;

import torronex.Debug;
import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08AnalogMinMax1Reader extends AD08BasicReader {

    public AD08AnalogMinMax1Reader(AD08Device device) {
        super(device, "AD08AnalogMinMax1Reader_" + device.getName());
    }

    public ModbusRequest getSequence() {
        // 40 registers make up three blocks: 8 float minima of 2 registers each (0 to 15), 8 float
        // maxima (16 to 31) and 8 single-register delays (32 to 39).
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_MINMAX_1, 40);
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
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                }
                else
                if (para.checkCRC()) {
                    // Example for channel 2: the minimum is read from register 4, the maximum from
                    // register 20 and the delay from register 34.
                    for (int index = 0; index < 8; index++) {
                        // Logs several readings of the minimum register pair: as a long, as a
                        // CDAB-ordered unsigned long, and as raw registers. Nothing from this line
                        // is stored.
                        Debug.p("para: " + para.getRegisterLong(index * 2) + " " +
                                para.getRegisterULongCDAB(index * 2) + " " +
                                para.getRegister(index * 2 ) + " " +
                                para.getRegister((index + 1) * 2));

                        device.getAnalogValue().setLimesMin1(index, para.getRegisterFloat(index * 2));
                        device.getAnalogValue().setLimesMax1(index, para.getRegisterFloat(16 + index * 2));
                        device.getAnalogValue().setDelaySec(index, para.getRegister(32 + index));
                    }
                    // The change event fires only after all eight channels are written.
                    device.dataChanged(this, AD08Device.CHANGE_MINMAX_1);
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
            // A reply that is null or has three bytes or fewer is reported as a checksum failure.
            // dataOK stays false, so startReading may send again.
            writeError(this, 0, "CheckSum failed\r\n");
        }

        received = true;
    }

}
