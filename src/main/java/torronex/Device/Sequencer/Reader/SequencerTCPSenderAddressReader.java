/*
 * Reads the sender address from 100 holding registers at ADDRESS_TCP_SENDER_ADDRESS, stores it as
 * text in the device's TCPData and reports CHANGE_TCP_SENDER_ADDRESS. An inactive reader ignores
 * replies. An active one rejects echoes, Modbus error responses and CRC mismatches, logging each,
 * before the stored address is replaced.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPSenderAddressReader extends SequencerBasicReader {

    public SequencerTCPSenderAddressReader(SequencerDevice device) {
        super(device, "SequencerTCPSenderAddressReader" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP_SENDER_ADDRESS, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // Returning here leaves the timeout listener in place and received unset, so the exchange
        // stays open.
        if (!active) {
            return;
        }
        device.getPort().setTimeOutListener(null);

        // A null reply, or one of three bytes or fewer, is logged as a checksum failure without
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
                            // The text length of 100 matches the count requested in getSequence,
                            // so the two must be changed together.
                            tcpData.setSenderAddress(para.getRegisterText(0, 100));

                            device.dataChanged(this, SequencerDevice.CHANGE_TCP_SENDER_ADDRESS);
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
        // received is set on every path past the active check, while dataOK is true only after the
        // address is stored.
        received = true;
    }
}
