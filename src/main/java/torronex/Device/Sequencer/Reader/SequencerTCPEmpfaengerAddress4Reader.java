/*
 * Reads the fourth recipient address, held in 100 holding registers at
 * ADDRESS_TCP_EMPFAENGER_ADDRESS4, into the device's TCPData and reports
 * CHANGE_TCP_EMPFAENGER_ADDRESS4. Replies reach the store only when the reader is active and the
 * reply is not an echo, not a Modbus error and has a matching CRC.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPEmpfaengerAddress4Reader extends SequencerBasicReader {

    public SequencerTCPEmpfaengerAddress4Reader(SequencerDevice device) {
        super(device, "SequencerTCPEmpfaengerAddress4Reader" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP_EMPFAENGER_ADDRESS4, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // While inactive, the reply is ignored: the timeout listener is kept and received stays
        // unset.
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
                        // The Modbus error code is stored in lastError before being written out,
                        // and the stored address keeps its old value.
                        this.lastError = para.getErrorCode();
                        writeErrorModbus(this, para.getErrorCode());
                    } else {
                        if (para.checkCRC()) {
                            TCPData tcpData = device.getTCPData();
                            // The text length of 100 equals the register count requested, so the
                            // two must change together.
                            tcpData.setEmpfaengerAddress4(para.getRegisterText(0, 100));

                            device.dataChanged(this, SequencerDevice.CHANGE_TCP_EMPFAENGER_ADDRESS4);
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
        // received is set after success, rejection or a caught exception alike.
        received = true;
    }
}
