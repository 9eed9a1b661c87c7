/*
 * Reads the sender-domain text held in 100 holding registers from ADDRESS_TCP_SENDER_DOMAIN and
 * stores it in the device's shared TCPData. getSequence builds the read request and deviceReceive
 * handles the reply. deviceReceive first clears the port's timeout listener, then checks in turn
 * for a short reply, an echo, a Modbus error and a bad CRC, and only then stores the text and
 * reports CHANGE_TCP_SENDER_DOMAIN through dataChanged.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPSenderDomainReader extends SequencerBasicReader {

    public SequencerTCPSenderDomainReader(SequencerDevice device) {
        super(device, "SequencerTCPSenderDomainReader" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para
                = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP_SENDER_DOMAIN, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {

        // A reply that arrives while the reader is inactive is dropped, and received is left
        // unchanged.
        if (!active) {
            return;
        }

        device.getPort().setTimeOutListener(null);
        // Three bytes or fewer cannot be parsed, so such a reply is reported as a checksum failure
        // without building a response object.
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

                    TCPData tcpData = device.getTCPData();

                    // The whole 100-register block is converted to one string, and it replaces the
                    // previous domain in TCPData.
                    tcpData.setSenderDomain(para.getRegisterText(0, 100));

                    device.dataChanged(this, SequencerDevice.CHANGE_TCP_SENDER_DOMAIN);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        // Set on every path except the inactive return, so the exchange counts as finished even
        // after an error.
        received = true;
    }

}
