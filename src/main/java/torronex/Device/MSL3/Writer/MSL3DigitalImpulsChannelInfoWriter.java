/*
 * Builds a Modbus write-multiple-registers request that copies the device's digital impulse
 * channel info values into ten registers at ADDRESS_DIGITAL_CHANNELINFO, and handles the device's
 * reply to it. getSequence reads the current DigitalImpuls model from the MSL3Device.
 * deviceReceive parses the answer, sets the inherited received, dataOK and lastError state,
 * reports OK or an error text, and notifies the device with CHANGE_DATA_WRITE on success. Every
 * reply path ends by clearing the port's timeout listener.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalImpulsChannelInfoWriter extends MSL3BasicWriter {

    public MSL3DigitalImpulsChannelInfoWriter(MSL3Device device) {
        super(device, "MSL3DigitalImpulsChannelInfoWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, MSL3Device.ADDRESS_DIGITAL_CHANNELINFO, 10);
        DigitalImpuls digitalImpuls = device.getDigitalImpuls();
        int index = 0;
        int value = 0;

        // two channel infos are packed into one register (high byte, low byte)
        for (int i = 0; i < device.getDigitalCount(); i += 2) {
            index = i / 2;
            // Example: channel infos 3 and 5 give (3 << 8) + 5 = 773 in register index 0. Pair i,
            // i+1 always lands at register i / 2, so 20 channels fill the ten registers.
            value = (digitalImpuls.getChannelInfo()[i] << 8) + digitalImpuls.getChannelInfo()[i + 1];
            para.setValue(index, value);
        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null replies, or replies of three bytes or less, are reported as a checksum failure
        // without parsing.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para ;
                para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
                    write("OK\r\n");
                } else {
                    writeError(this, 0, "CheckSum failed\r\n");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        device.getPort().setTimeOutListener(null);
    }
}
