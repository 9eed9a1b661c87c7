/*
 * Reads the e-mail server address, which the sequencer holds in 100 holding registers at
 * ADDRESS_TCP_EMAIL_SERVER_ADDRESS. It converts them to text, stores the result in the device's
 * TCPData and reports CHANGE_TCP_EMAIL_SERVER_ADDRESS. A reply is applied only when the reader is
 * active, the bytes are not an echo, the response is not a Modbus error and its CRC matches.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPEMailServerAddressReader extends SequencerBasicReader {

    public SequencerTCPEMailServerAddressReader(SequencerDevice device) {
        super(device, "SequencerTCPEMailServerAddressReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP_EMAIL_SERVER_ADDRESS, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // While inactive, the reply is dropped before the timeout listener is cleared and before
        // received is set, so the poll counts as unanswered.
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
                            // The text length of 100 matches the register count requested in
                            // getSequence, so changing one requires changing the other.
                            tcpData.setEMailServerAddress(para.getRegisterText(0, 100));

                            device.dataChanged(this, SequencerDevice.CHANGE_TCP_EMAIL_SERVER_ADDRESS);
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
        // received is set whether the reply was applied, rejected or threw during parsing.
        received = true;
    }
}
