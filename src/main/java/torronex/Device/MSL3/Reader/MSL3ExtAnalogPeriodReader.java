/*
 * Reads a single holding register, the external analog alert period, and stores it on the device;
 * the change is announced with 2350, the register address itself, as the change code.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ExtAnalogPeriodReader extends MSL3BasicReader {
    public MSL3ExtAnalogPeriodReader(MSL3Device d) {
        super(d, "MSL3ExtAnalogPeriodReader" + d.getName());
    }

    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, 2350, 1);
    }

    public void deviceReceive(byte[] data) {
        if (!active) return;
        if (data != null && data.length > 3) {
            try {
                ModbusResponseRegister para = new ModbusResponseRegister(device, data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!");
                    // Unlike the other error branches, an echo also calls stopIt.
                    stopIt();
                } else if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else if (para.checkCRC()) {
                    int extAnalogAlertActive = para.getRegister(0);
                    // getRegister can yield a negative value here, which is clamped so the stored
                    // period is at least 0.
                    if (extAnalogAlertActive < 0) extAnalogAlertActive = 0;
                    device.setExtAnalogAlertPeriod(extAnalogAlertActive);
                    device.dataChanged(this, 2350);
                    dataOK = true;
                    device.getPort().setTimeOutListener(null);
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else writeError(this, 0, "CheckSum failed");
        received = true;
        // The timeout listener is cleared after every reply, success or failure; the success
        // branch has already cleared it once.
        device.getPort().setTimeOutListener(null);
    }
}
