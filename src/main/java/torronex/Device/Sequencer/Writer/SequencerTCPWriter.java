/*
 * Writes the device's network settings (IP address, host bits, gateway, TCP port and DNS server)
 * as one Modbus write-multiple-registers request and handles the device's answer. The inherited
 * writer machinery calls getSequence to build the request and passes the reply bytes to
 * deviceReceive. deviceReceive sets the received, lastError and dataOK fields it shares with the
 * base writer and reports the outcome as text.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPWriter extends SequencerBasicWriter {

    public SequencerTCPWriter(SequencerDevice device) {
        super(device, "SequencerTCPWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        TCPData tcpData = device.getTCPData();

        // Eight registers start at ADDRESS_TCP. The offsets 0, 3 and 6 leave two registers for
        // each address array, with the host bits at 2 and the port at 5.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_TCP, 8);
        para.setValue(0, tcpData.getIPAddressBytes());
        para.setValue(2, tcpData.getHostBits());
        para.setValue(3,tcpData.getGatewayIPAddressBytes());
        para.setValue(5,tcpData.getTCPPort());
        para.setValue(6,tcpData.getDNSIPAddressBytes());
        return para;
    }

    public void deviceReceive(byte[] data) {
        // A reply of three bytes or fewer is reported as a checksum failure. received is set for
        // any longer reply, even a Modbus error, and only a reply that is not an error and passes
        // its CRC check sets dataOK.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else {
                    if (para.checkCRC()) {
                        dataOK = true;
                        device.dataChanged(this, SequencerDevice.CHANGE_DATA_WRITE);

                        write("OK\r\n");
                    } else {
                        writeError(this, 0, "CheckSum failed\r\n");
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
        }
        // The listener is cleared on every path, so no timeout is handled after this reply.
        device.getPort().setTimeOutListener(null);
    }
}
