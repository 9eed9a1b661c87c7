/*
 * Reads the sequencer's relay states. getSequence asks for 8 coils starting at ADDRESS_RELAIS, and
 * deviceReceive hands the decoded coil flags to the device and reports CHANGE_RELAIS. received is
 * set on every path, while dataOK is set only when the reply passes the echo, error and CRC
 * checks.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadCoils;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseReadCoils;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerRelaisReader extends SequencerBasicReader {

    public SequencerRelaisReader(SequencerDevice device) {
        super(device, "SequencerRelaisReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadCoils para = new ModbusReadCoils(device, SequencerDevice.ADDRESS_RELAIS, 8);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // The timeout listener is cleared before any check, so it is dropped even when the reply
        // is then rejected.
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3) {
            try {
                ModbusResponseReadCoils para = new ModbusResponseReadCoils(device, data);
                // The echo test runs on the raw bytes after the response object is built, so a
                // reply that makes the constructor throw ends in the catch block instead.
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!\n");
                } else {
                    if (para.isError()) {
                        this.lastError = para.getErrorCode();
                        writeErrorModbus(this, para.getErrorCode());
                    } else {
                        if (para.checkCRC()) {
                            device.setRelaisFlags(para.flags());
                            device.dataChanged(this, SequencerDevice.CHANGE_RELAIS);
                            dataOK = true;
                        } else {
                            writeError(this, 0, "CheckSum failed\n");
                        }
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\n");
        }
        received = true;
    }
}
