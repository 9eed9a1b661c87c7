/*
 * Reads the first recipient address from 100 holding registers at ADDRESS_TCP_EMPFAENGER_ADDRESS1
 * and stores it as text in the device's TCPData. It then reports CHANGE_TCP_EMPFAENGER_ADDRESS1.
 * Only an active reader handles a reply, and the text is applied only after the echo, Modbus error
 * and CRC checks all pass.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPEmpfaengerAddress1Reader extends SequencerBasicReader {

    public SequencerTCPEmpfaengerAddress1Reader(SequencerDevice device) {
        // The reader name is this prefix directly followed by the device name.
        super(device, "SequencerTCPEmpfaengerAddress1Reader" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP_EMPFAENGER_ADDRESS1, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // An inactive reader leaves the timeout listener and received untouched, as if no reply
        // had come.
        if (!active) {
            return;
        }

        device.getPort().setTimeOutListener(null);

        if (data != null && data.length > 3) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                } else {
                    if (para.isError()) {
                        this.lastError = para.getErrorCode();
                        writeErrorModbus(this, para.getErrorCode());
                    } else {
                        if (para.checkCRC()) {
                            TCPData tcpData = device.getTCPData();
                            // All 100 requested registers become one text value, so the length
                            // here tracks the count in getSequence.
                            tcpData.setEmpfaengerAddress1(para.getRegisterText(0, 100));

                            device.dataChanged(this, SequencerDevice.CHANGE_TCP_EMPFAENGER_ADDRESS1);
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
        // Set on every path past the active check, including a caught exception; only success sets
        // dataOK.
        received = true;
    }
}
