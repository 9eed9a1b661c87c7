/*
 * Refreshes only the rest time in VarioData. It reads nine holding registers at the fixed address
 * 1509, takes the first as the value and reports CHANGE_VARIO_REST_TIME. There is no active check;
 * the reply checks for a short reply, an echo, a Modbus error and the CRC match the other
 * sequencer readers.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.VarioData;

public class SequencerVarioRestTimeReader extends SequencerBasicReader {

    public SequencerVarioRestTimeReader(SequencerDevice device) {
        super(device, "SequencerVarioRestTimeReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        // Nine registers are requested, but deviceReceive reads only register 0.
        ModbusReadHoldingRegister para
                = new ModbusReadHoldingRegister(device, 1509, 9);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {

        device.getPort().setTimeOutListener(null);
        if ((data == null) || (data.length <= 3)) {
            writeError(this, 0, "CheckSum failed");
        } else {
            try {
                ModbusResponseRegister para
                        = new ModbusResponseRegister(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                } else if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {

                    VarioData varioData = device.getVarioData();

                    // This is the same field the full vario reader fills from its register 9, so
                    // the last reply processed decides the value.
                    varioData.setRestTime(
                            para.getRegister(0));

                    // Reports only the rest-time change, not the whole vario block.
                    device.dataChanged(this, SequencerDevice.CHANGE_VARIO_REST_TIME);

                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        // Set after success and after every error path alike.
        received = true;
    }

}
