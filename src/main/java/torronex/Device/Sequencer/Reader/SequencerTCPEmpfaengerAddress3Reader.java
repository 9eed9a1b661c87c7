/*
 * Reads the third recipient address from 100 holding registers at ADDRESS_TCP_EMPFAENGER_ADDRESS3
 * and stores it as text in the device's TCPData. It then reports CHANGE_TCP_EMPFAENGER_ADDRESS3 to
 * listeners. A reply is applied only by an active reader, and only after it passes the echo,
 * Modbus error and CRC checks in that order.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPEmpfaengerAddress3Reader extends SequencerBasicReader {

    public SequencerTCPEmpfaengerAddress3Reader(SequencerDevice device) {
        super(device, "SequencerTCPEmpfaengerAddress3Reader" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP_EMPFAENGER_ADDRESS3, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // An inactive reader drops the reply before clearing the timeout listener and without
        // setting received.
        if (!active) {
            return;
        }

        device.getPort().setTimeOutListener(null);

        if (data != null && data.length > 3) {
            try {
                // The response is built before the echo test, so bytes that make the constructor
                // throw end up in the catch block and are logged as init failed.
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
                            // All 100 registers are read as one text value, matching the count in
                            // getSequence.
                            tcpData.setEmpfaengerAddress3(para.getRegisterText(0, 100));
                            
                            device.dataChanged(this, SequencerDevice.CHANGE_TCP_EMPFAENGER_ADDRESS3);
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
        // Set after every outcome past the active check.
        received = true;
    }
}
