/*
 * Reads the baud-rate setting from one holding register, converts its code to a bit rate and
 * stores that rate on the device. Unlike most AD08 readers, it checks for a Modbus error before it
 * checks for an echo, and on an echo it stops the reader with stopIt. A successful read sets
 * dataOK and then fires CHANGE_BAUD.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08BaudReader extends AD08BasicReader {

    public AD08BaudReader(AD08Device device) {
        super(device, "AD08BaudReader_" + device.getName());
    }

    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_BAUD, 1); //324;
        return para;
    }

    public void deviceReceive(byte[] d) {
        device.getPort().setTimeOutListener(null);

        if ((d != null) && (d.length > 3)) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, d);

                // The error check comes first here, so an error reply is recorded in lastError
                // before any echo comparison is made.
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                }
                else if (isEcho(d)) {
                    writeError(this, 0, "Error echo!\r\n");
                    // After an echo, stopIt is called, so this reader does not retry.
                    stopIt();
                }
                else
                if (para.checkCRC()) {
                    int baud = para.getRegister(0);
                    int b = 9600;
                    // Codes 0 to 6 map to rates from 9600 to 115200. For example, code 4 gives
                    // 38400. Any other code keeps the default 9600.
                    switch (baud) {
                        case 0: b = 9600; break;
                        case 1: b = 14400; break;
                        case 2: b = 19200; break;
                        case 3: b = 28800; break;
                        case 4: b = 38400; break;
                        case 5: b = 57600; break;
                        case 6: b = 115200; break;
                    }
                    device.setBaud(b);
                    // dataOK is set before the change event fires, so listeners that check it see
                    // the read as finished.
                    dataOK = true;
                    device.dataChanged(this, AD08Device.CHANGE_BAUD);
                }
                else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            }
            catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        else {
            writeError(this, 0, "CheckSum failed");
        }

        // received is set on every path.
        received = true;
    }

}
