/*
 * Reads user name and password from 100 holding registers at the fixed address 2808 and stores
 * both in the device's TCPData. The reply goes through the same checks as the other sequencer
 * readers: short reply, echo, Modbus error and CRC. After a good CRC, the raw register bytes are
 * split into two strings at a zero byte and a 0xFF byte. Both strings are written and
 * CHANGE_TCP_USER_PASSWORD is reported.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.BitTool;
import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.TCPData;
import torronex.Tools.Toolbox;

public class SequencerTCPUserPasswordReader extends SequencerBasicReader {

    public SequencerTCPUserPasswordReader(SequencerDevice device) {
        super(device, "SequencerTCPUserPasswordReader" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para
                = new ModbusReadHoldingRegister(device, 2808, 100);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {

        if (!active) {
            return;
        }

        device.getPort().setTimeOutListener(null);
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

                    byte[] b = para.getRegisterBytes(0, 100);

                    // user ends at the first 0 byte after the first byte, password ends at the first 0xFF byte
                    int index1 = -1;
                    // Both markers start at -1 so that "not found" can be told apart. The 0xFF
                    // test sits in the else branch and has no i > 0 guard, so byte 0 can become
                    // index2, but the zero that ends the user can never be taken as the password
                    // end.
                    int index2 = -1;
                    int i = 0;
                    for (byte d : b) {
                        if ((i > 0) && (index1 == -1) && (d == 0)) {
                            index1 = i;
                        } else if ((BitTool.uInt(d) == 255) && (index2 == -1)) {
                            index2 = i;
                        }
                        i++;
                    }

                    String user = "";
                    String password = "";
                    // Byte 0 is skipped, and the user is bytes 1 to index1 - 1. For example, bytes
                    // [7, 'a', 'b', 0, 'p', 'w', 0xFF] give index1 = 3 and index2 = 6, so the user
                    // is "ab" and the password is "pw" (bytes 4 and 5).
                    if (index1 > 0) {
                        byte[] u = new byte[index1 - 1];
                        System.arraycopy(b, 1, u, 0, u.length);
                        user = new String(u, Toolbox.getDefaultCharset());
                    }
                    // The password needs both markers. With no zero byte, both strings stay empty.
                    // If the 0xFF comes before the zero, the computed length is negative, array
                    // creation throws, and the catch reports "init failed".
                    if ((index1 > 0) && (index2 > 0)) {
                        byte[] p = new byte[index2 - index1 - 1];
                        System.arraycopy(b, index1 + 1, p, 0, p.length);
                        password = new String(p, Toolbox.getDefaultCharset());
                    }

                    // Both values are always written together, so an empty result overwrites
                    // earlier user and password values.
                    tcpData.setUser(user);
                    tcpData.setPassword(password);

                    device.dataChanged(this, SequencerDevice.CHANGE_TCP_USER_PASSWORD);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        received = true;
    }

}
