/*
 * Reads four holding registers at ADDRESS_FIRSTPERIOD holding two timestamps, the last period in
 * registers 0 and 1 and the first period in registers 2 and 3, stores both on the device and
 * announces CHANGE_FIRSTPERIOD.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.MSL3.MSL3Device;

public class MSL3FirstPeriodReader extends MSL3BasicReader {
    public MSL3FirstPeriodReader(MSL3Device d) {
        super(d, "MSL3DirstPeriodReader_" + d.getName());
    }

    public ModbusRequest getSequence() {
        return new ModbusReadHoldingRegister(device, MSL3Device.ADDRESS_FIRSTPERIOD, 4);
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
                    // Offsets 0 and 2 sit inside the four-register block; if the block size
                    // changes these offsets must follow.
                    device.setLastPeriod(para.getRegisterTime(0));
                    device.setFirstPeriod(para.getRegisterTime(2));
                    device.dataChanged(this, MSL3Device.CHANGE_FIRSTPERIOD);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else writeError(this, 0, "No data");
        received = true;

    }

}
