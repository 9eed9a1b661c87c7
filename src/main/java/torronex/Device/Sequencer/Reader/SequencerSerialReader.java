/*
 * Fetches the sequencer's serial number. getSequence reads 4 holding registers at ADDRESS_SERIAL,
 * and deviceReceive turns them into text, stores it on the device and reports CHANGE_SERIAL.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerSerialReader extends SequencerBasicReader {

    public SequencerSerialReader(SequencerDevice device) {
        super(device, "SequencerSerialReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_SERIAL, 4);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        device.getPort().setTimeOutListener(null);

        // A reply that is null or no longer than three bytes skips parsing and is logged as a
        // checksum failure.
        if (data != null && data.length > 3) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (para.isError()) {
                    this.lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else {
                    if (para.checkCRC()) {
                        // The text spans all 4 registers that were read, so the request count and
                        // this length must change together.
                        String nr = para.getRegisterText(0, 4);
                        device.setSerialNr(nr);

                        device.dataChanged(this, SequencerDevice.CHANGE_SERIAL);

                        dataOK = true;
                        device.getPort().setTimeOutListener(null);
                    } else {
                        writeError(this, 0, "CheckSum failed");
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
        }
        // received is set after every outcome, including a caught exception, while dataOK stays
        // false on failure.
        received = true;
    }
}
