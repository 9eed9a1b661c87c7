/*
 * Reads the configuration block of the eight analog inputs from holding registers and stores it in
 * the device's AnalogValue: a channel name, a type and a unit per channel. getSequence builds the
 * read request that AD08BasicReader.startReading sends. deviceReceive then checks the reply for an
 * echo, a Modbus error and a bad CRC, in that order, before it decodes anything. On success it
 * sets dataOK, which ends the retry loop in startReading.
 */
package torronex.Device.AD08.Reader;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08AnalogInputReader extends AD08BasicReader {

    public AD08AnalogInputReader(AD08Device device) {
        super(device, "AD08AnalogInputReader_" + device.getName());
    }

    public ModbusRequest getSequence() {
        // 125 registers are requested in one read. The decoding below uses registers 0 to 95:
        // names 0 to 63, types 64 to 71 and units 72 to 95.
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, AD08Device.ADDRESS_ANALOG_INPUT, 125);
        return para;
    }

    public void deviceReceive(byte[] d) {
        // The reply has arrived, so the port's timeout listener is removed before the payload is
        // examined.
        device.getPort().setTimeOutListener(null);

        // A reply of three bytes or fewer cannot hold a register payload, so it is reported as a
        // checksum failure without being parsed.
        if ((d != null) && (d.length > 3)) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, d);

                // The echo test runs first, so that a copy of the request read back from the line
                // is never decoded as register data.
                if (isEcho(d)) {
                    writeError(this, 0, "Error echo!\r\n");
                }
                else
                if (para.isError()) {
                    // A nonzero lastError makes the retry loop in startReading stop, because
                    // another try would get the same Modbus exception.
                    lastError = para.getErrorCode();
                    writeError(this, 0, "Error: " + para.getErrorCode() + "\r\n");
                }
                else
                if (para.checkCRC()) {
                    // Each name takes 8 registers, so channel n starts at register 8*n. For
                    // example, channel 3 starts at register 24.
                    AnalogValue analogInput = device.getAnalogValue();
                    analogInput.setChannelName(0, para.getRegisterText(0, 8));
                    analogInput.setChannelName(1, para.getRegisterText(8, 8));
                    analogInput.setChannelName(2, para.getRegisterText(16, 8));
                    analogInput.setChannelName(3, para.getRegisterText(24, 8));
                    analogInput.setChannelName(4, para.getRegisterText(32, 8));
                    analogInput.setChannelName(5, para.getRegisterText(40, 8));
                    analogInput.setChannelName(6, para.getRegisterText(48, 8));
                    analogInput.setChannelName(7, para.getRegisterText(56, 8));

                    // Only the low byte of each type register is kept. Channel n's type is at
                    // register 64+n.
                    analogInput.setType(0, para.getRegisterOnlyLowByte(64));
                    analogInput.setType(1, para.getRegisterOnlyLowByte(65));
                    analogInput.setType(2, para.getRegisterOnlyLowByte(66));
                    analogInput.setType(3, para.getRegisterOnlyLowByte(67));
                    analogInput.setType(4, para.getRegisterOnlyLowByte(68));
                    analogInput.setType(5, para.getRegisterOnlyLowByte(69));
                    analogInput.setType(6, para.getRegisterOnlyLowByte(70));
                    analogInput.setType(7, para.getRegisterOnlyLowByte(71));

                    // Each unit takes 3 registers, starting at 72+3*n. For example, channel 2
                    // starts at 78. Each unit text passes through checkText before it is stored.
                    analogInput.setUnit(0, checkText(para.getRegisterText(72, 3)));
                    analogInput.setUnit(1, checkText(para.getRegisterText(75, 3)));
                    analogInput.setUnit(2, checkText(para.getRegisterText(78, 3)));
                    analogInput.setUnit(3, checkText(para.getRegisterText(81, 3)));
                    analogInput.setUnit(4, checkText(para.getRegisterText(84, 3)));
                    analogInput.setUnit(5, checkText(para.getRegisterText(87, 3)));
                    analogInput.setUnit(6, checkText(para.getRegisterText(90, 3)));
                    analogInput.setUnit(7, checkText(para.getRegisterText(93, 3)));

                    // The readed flag is set only after all names, types and units are stored, so
                    // nothing sees it while the channels are half filled.
                    analogInput.setReaded(true);
                    device.dataChanged(this, AD08Device.CHANGE_ANALOG_INPUT);
                    dataOK = true;
                }
                else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            }
            catch (Exception ex) {
                // Any exception while parsing, for example from a payload shorter than the indexes
                // used above, ends here and leaves dataOK false.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        }
        else {
            writeError(this, 0, "CheckSum failed\r\n");
        }

        // received is set on every path, failures included, to mark that this reply has been
        // handled.
        received = true;
    }

    /**
     * Replaces a mis-decoded degree sign in a unit text.
     */
    public String checkText(String text) {
        String ret = text;
        // Only an exact match of the whole text is replaced. Any other text is returned unchanged.
        // A null text throws NullPointerException, which deviceReceive catches.
        if (ret.equals("\u00c2\u00b0C")) {
            ret = "\u00b0C";
        }

        return ret;
    }

}
