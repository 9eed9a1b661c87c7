/*
 * Reads the sequencer's network settings from 8 holding registers at ADDRESS_TCP and unpacks them
 * into TCPData: IP address, host bits, gateway, TCP port and DNS server. Only an active reader
 * applies a reply, and only after the echo, Modbus error and CRC checks pass. The device is then
 * told CHANGE_TCP.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;

public class SequencerTCPReader extends SequencerBasicReader {

    public SequencerTCPReader(SequencerDevice device) {
        super(device, "SequencerTCPReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        // The 8 registers are used as follows: 0 to 1 for the IP address, 2 for host bits, 3 to 4
        // for the gateway, 5 for the port and 6 to 7 for DNS. Any new field needs a larger count.
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_TCP, 8);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
        // An inactive reader ignores the reply without clearing the timeout listener or setting
        // received.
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
                            // Each address takes two registers, giving the high byte then the low
                            // byte of each. Registers holding 0xC0A8 and 0x0001 would give 192,
                            // 168, 0, 1.
                            tcpData.setIPAddress(para.getRegisterOnlyHighByte(0), para.getRegisterOnlyLowByte(0), para.getRegisterOnlyHighByte(1), para.getRegisterOnlyLowByte(1));
                            // Host bits and port are whole register values rather than split
                            // bytes.
                            tcpData.setHostBits(para.getRegister(2));
                            tcpData.setGatewayIPAddress(para.getRegisterOnlyHighByte(3), para.getRegisterOnlyLowByte(3), para.getRegisterOnlyHighByte(4), para.getRegisterOnlyLowByte(4));
                            tcpData.setTCPPort(para.getRegister(5));
                            tcpData.setDNSIPAddress(para.getRegisterOnlyHighByte(6), para.getRegisterOnlyLowByte(6), para.getRegisterOnlyHighByte(7), para.getRegisterOnlyLowByte(7));

                            device.dataChanged(this, SequencerDevice.CHANGE_TCP);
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
        // received is set on every path past the active check, including parse exceptions.
        received = true;
    }
}
