/*
 * Reads the single version register at ADDRESS_VERSIONNR, stores it with device.setVersion and
 * reports CHANGE_VERSIONNR. There is no active check. Unlike the other readers here, a Modbus
 * error is tested before an echo, and an echoed request also stops the reader through stopIt.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerVersionNrReader extends SequencerBasicReader {

    public SequencerVersionNrReader(SequencerDevice device) {
        super(device, "SequencerVersionNrReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para
                = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_VERSIONNR, 1);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        // A missing reply or one of three bytes or fewer is reported as a checksum failure without
        // being parsed.
        if ((data == null) || (data.length <= 3)) {
            writeError(this, 0, "CheckSum failed");
        } else {
            try {
                ModbusResponseRegister para
                        = new ModbusResponseRegister(device, data);
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                    // Of the readers shown, only this one stops itself when an echo is detected.
                    stopIt();
                } else if (para.checkCRC()) {
                    int versionNr = para.getRegister(0);
                    device.setVersion(versionNr);
                    // dataOK is already true when dataChanged runs, which is the reverse of the
                    // order in the other readers.
                    dataOK = true;
                    device.dataChanged(this, SequencerDevice.CHANGE_VERSIONNR);
                } else {
                    writeError(this, 0, "CheckSum failed");
                }

            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        // Set on every path, including the echo path that stops the reader.
        received = true;
    }

}
