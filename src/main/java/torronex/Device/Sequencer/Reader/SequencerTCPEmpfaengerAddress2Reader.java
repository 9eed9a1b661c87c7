/*
 * Reads the second recipient address, held in 100 holding registers at
 * ADDRESS_TCP_EMPFAENGER_ADDRESS2, into the device's TCPData and then reports
 * CHANGE_TCP_EMPFAENGER_ADDRESS2. Inactive readers ignore replies. An active reader rejects
 * echoes, Modbus error responses and CRC mismatches before touching the stored address.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPEmpfaengerAddress2Reader extends SequencerBasicReader {

    public SequencerTCPEmpfaengerAddress2Reader(SequencerDevice device) {
        super(device, "SequencerTCPEmpfaengerAddress2Reader" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP_EMPFAENGER_ADDRESS2, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // Returning here skips clearing the timeout listener and leaves received unset.
        if (!active) {
            return;
        }
        device.getPort().setTimeOutListener(null);

        // A null reply, or one of three bytes or fewer, is treated as a checksum failure without
        // being parsed.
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
                            // The text length of 100 matches the register count requested, so both
                            // must change together.
                            tcpData.setEmpfaengerAddress2(para.getRegisterText(0, 100));

                            device.dataChanged(this, SequencerDevice.CHANGE_TCP_EMPFAENGER_ADDRESS2);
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
        // received marks the exchange finished on every path past the active check, while dataOK
        // is true only after a stored address.
        received = true;
    }
}
