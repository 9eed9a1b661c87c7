/*
 * Asks the sequencer to identify itself with a Modbus request of function code 0x11 (Report Server
 * ID in the Modbus standard). It copies the reply fields into the device's slave data. The slave
 * ID also decides the device's Vario41 flag, and the change code sent afterwards depends on
 * whether the reader was built in diagnostic mode.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseSpecial;
import torronex.Device.Common.Modbus.ModbusSpecialRequest;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerSpecialDataReader extends SequencerBasicReader {

    /**
     * Chooses which change code is reported after a good reply; the one-argument constructor
     * leaves it false.
     */
    boolean isDiag = false;

    public SequencerSpecialDataReader(SequencerDevice device) {
        super(device, "SequencerSpecialDataReader_" + device.getName());
    }

    public SequencerSpecialDataReader(SequencerDevice device, boolean isDiag) {
        super(device, "SequencerSpecialDataReader_" + device.getName());
        this.isDiag = isDiag;
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusSpecialRequest para = new ModbusSpecialRequest(device, 0x11);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // An inactive reader ignores the reply entirely: the timeout listener stays in place and
        // received is not set.
        if (!active) {
            return;
        }
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3) {
            try {
                ModbusResponseSpecial para = new ModbusResponseSpecial(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                } else {
                    if (para.isError()) {
                        this.lastError = para.getErrorCode();
                        writeErrorModbus(this, para.getErrorCode());
                    } else {
                        if (para.checkCRC()) {
                            // Payload layout: byte 0 is the slave ID and a short at index 2 is the
                            // state. Then come 20 bytes of device type text from index 4 and 21
                            // bytes of version text from index 24, which ends at index 45.
                            device.getSlaveData().setSlaveID(para.getByteFromIndex(0));
                            device.getSlaveData().setState(para.getShortFromIndex(2));
                            device.getSlaveData().setDeviceType(para.getTextFromIndex(4, 20));
                            device.getSlaveData().setVersion(para.getTextFromIndex(24, 21));
                            // Only slave ID 31 sets Vario41; any other ID clears it, so a true
                            // value from an earlier read does not carry over.
                            if (device.getSlaveData().getSlaveID() == 31) {
                                device.setVario41(true);
                            } else {
                                device.setVario41(false);
                            }

                            // With isDiag set, listeners get code 11111 instead of
                            // CHANGE_SPECIAL_DATA.
                            if (isDiag) {
                                device.dataChanged(this, 11111);
                            } else {
                                device.dataChanged(this, SequencerDevice.CHANGE_SPECIAL_DATA);
                            }
                            dataOK = true;
                        } else {
                            writeError(this, 0, "CheckSum failed");
                        }
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
        }
        received = true;
    }
}
