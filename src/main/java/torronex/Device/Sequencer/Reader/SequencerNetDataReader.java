/*
 * Reads the sequencer's alert settings. getSequence builds a read of 16 holding registers at
 * ADDRESS_NETDATA. deviceReceive parses the reply into the device's NetData and then reports
 * CHANGE_NET_DATA. Every path through deviceReceive sets received, but dataOK is set only after a
 * reply that is not an echo, not a Modbus error, and has a matching CRC.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.NetData;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerNetDataReader extends SequencerBasicReader {

    public SequencerNetDataReader(SequencerDevice device) {
        super(device, "SequencerNetDataReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        // The 16 registers split into 15 for the alert text (registers 0 to 14) and one for the
        // delay (register 15), so this count must grow if either field does.
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_NETDATA, 16);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        device.getPort().setTimeOutListener(null);

        // A null reply, or one of three bytes or fewer, is never parsed and is logged as a
        // checksum failure.
        if (data != null && data.length > 3) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                } else {
                    if (para.isError()) {
                        // lastError keeps the device's error code for later inspection before the
                        // error is written out.
                        this.lastError = para.getErrorCode();
                        writeErrorModbus(this, para.getErrorCode());
                    } else {
                        if (para.checkCRC()) {
                            NetData netData = device.getNetData();
                            netData.setAlertText(para.getRegisterText(0, 15));
                            netData.setAlertDelay(para.getRegister(15));

                            device.dataChanged(this, SequencerDevice.CHANGE_NET_DATA);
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
