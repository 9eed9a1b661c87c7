/*
 * Writes the names of an inclusive range of digital impulse channels, each name taking 15
 * registers in a block whose first register is 744, and handles the device's reply. The range is
 * fixed at construction, so getSequence always addresses the same slice of the name table.
 * deviceReceive checks the reply for an error code and its CRC, marks dataOK and notifies the
 * device on success, and clears the port's timeout listener.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalImpulsNameWriter extends MSL3BasicWriter {

    /**
     * First and last channel to write, both inclusive; with endIndex below startIndex the count
     * and register count become zero or negative.
     */
    int startIndex = 0;
    int endIndex = 0;

    public MSL3DigitalImpulsNameWriter(MSL3Device device, int startIndex, int endIndex) {
        super(device, "MSL3DigitalImpulsNameWriter_" + device.getName());
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public ModbusRequest getSequence() {
        // Example: startIndex 2 and endIndex 4 give count 3, regCount 45 and offset 30, so the
        // request covers registers 774 to 818.
        int count = (endIndex - startIndex) + 1;
        int regCount = count * 15;
        int offset = startIndex * 15;

        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 744 + offset, regCount);
        DigitalImpuls digitalImpuls = device.getDigitalImpuls();

        for (int i = 0; i < count; i++) {
            // Channels at or beyond the device's digital count are skipped, so their registers in
            // the request are not filled by this loop.
            if ((startIndex + i) < device.getDigitalCount()) {
                para.setValue(i * 15, digitalImpuls.getChannelName()[startIndex + i], 15);
            }
        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para ;
                para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else {
                    if (para.checkCRC()) {
                        dataOK = true;
                        device.dataChanged(this, MSL3Device.CHANGE_DATA_WRITE);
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
            writeError(this, 0, "CheckSum failed\r\n");
        }
        device.getPort().setTimeOutListener(null);
    }
}
