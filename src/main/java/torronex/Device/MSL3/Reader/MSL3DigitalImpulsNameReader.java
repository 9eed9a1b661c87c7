/*
 * Reads the names of a contiguous range of digital impulse channels from the MSL3 as one
 * holding-register block and stores them in the device's DigitalImpuls model. getSequence builds
 * the request from the inclusive index range given to the constructor. deviceReceive checks the
 * reply, writes each name and announces CHANGE_DIGITAL_IMPULS.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalImpulsNameReader extends MSL3BasicReader {
    /**
     * First and last channel index, both inclusive; together they fix the register window of the
     * request and the number of names taken from the reply.
     */
    int startIndex = 0;
    int endIndex = 0;

    public MSL3DigitalImpulsNameReader(MSL3Device d, int start, int end) {
        super(d, "MSL3DigitalImpulsNameReader_" + d.getName());
        startIndex = start;
        endIndex = end;
    }

    public ModbusRequest getSequence() {
        // each channel name occupies 15 registers
        int offset = startIndex * 15;
        // Example: start 2 and end 4 give offset 30, so the read starts at register 774 and covers
        // 45 registers, which is three names.
        int regCount = (endIndex - startIndex + 1) * 15;
        return new ModbusReadHoldingRegister(device, 744 + offset, regCount);
    }

    public void deviceReceive(byte[] data) {
        if (!active) return;
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 3) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                } else if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    DigitalImpuls digitalImpuls = device.getDigitalImpuls();
                    int count = endIndex - startIndex + 1;
                    for (int i = 0; i < count; i++) {
                        // Names for indices at or beyond the device's digital count are dropped,
                        // so a range wider than the device still updates the channels it has.
                        if (startIndex + i < device.getDigitalCount())
                            digitalImpuls.setChannelName(
                                    startIndex + i,
                                    para.getRegisterText(i * 15, 15));
                    }
                    device.dataChanged(this, MSL3Device.CHANGE_DIGITAL_IMPULS);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else writeError(this, 0, "CheckSum failed");
        received = true;
    }
}
