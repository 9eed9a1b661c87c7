/*
 * Reads the single GSM modem protocol register at ADDRESS_GSM_MODEM_PROTOCOL into the device's
 * GSMModem and announces it with its own code, CHANGE_GSM_MODEM_PROTOCOL, apart from the
 * CHANGE_GSM_MODEM used by the other GSM readers.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.GSMModem;
import torronex.Device.MSL3.MSL3Device;

public class MSL3GSMModemProtocolReader extends MSL3BasicReader {
    public MSL3GSMModemProtocolReader(MSL3Device d) {
        super(d, "MSL3GSMModemProtocolReader_" + d.getName());
    }

    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_GSM_MODEM_PROTOCOL, 1);
    }

    public void deviceReceive(byte[] data) {
        if (!active) return;
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)) {
                    // Checks run in order: echo first, then a Modbus exception, then the CRC; only
                    // a reply passing all three updates the modem.
                    writeError(this, 0, "Error echo!");
                } else if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    GSMModem gsmModem = device.getGSMModem();
                    gsmModem.setProtocol(para.getRegister(0));
                    device.dataChanged(this, MSL3Device.CHANGE_GSM_MODEM_PROTOCOL);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                // Any exception while parsing is logged as "init failed" with a stack trace, and
                // the method still marks the reply as received.
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else writeError(this, 0, "CheckSum failed");
        received = true;
    }
}
