/*
 * Reads eight coils starting at ADDRESS_EXTERN_RELAIS, passes the decoded flags to the device as
 * the extern relay states and announces CHANGE_EXTERN_RELAIS.
 */
package torronex.Device.MSL3.Reader;

import torronex.Device.Common.Modbus.ModbusReadCoils;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseReadCoils;
import torronex.Device.MSL3.MSL3Device;

public class MSL3ExternRelaisReader extends MSL3BasicReader {
    public MSL3ExternRelaisReader(MSL3Device d) {
        super(d, "MSL3ExternRelaisReader_" + d.getName());
    }


    public ModbusRequest getSequence() {
        return new ModbusReadCoils(device, MSL3Device.ADDRESS_EXTERN_RELAIS, 8);
    }


    public void deviceReceive(byte[] data) {
        if (!active) return;
        // The port's timeout listener is detached before any parsing, so it is cleared whatever
        // the reply holds.
        device.getPort().setTimeOutListener(null);
        if (data != null && (data.length > 3)) {
            try {
                // A coil reply is parsed with ModbusResponseReadCoils rather than the register
                // response the other readers use; flags() yields the coil states.
                ModbusResponseReadCoils para = new ModbusResponseReadCoils(device, data);

                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!\n");
                } else if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else {
                    if (para.checkCRC()) {
                        device.setExternRelaisFlags(para.flags());
                        device.dataChanged(this, MSL3Device.CHANGE_EXTERN_RELAIS);
                        dataOK = true;
                    } else writeError(this, 0, "CheckSum failed\n");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed\n");
                ex.printStackTrace();
            }
        } else writeError(this, 0, "CheckSum failed\n");
        // received is set on every path after the active check, so a rejected reply still marks
        // the round as answered while dataOK stays false.
        received = true;

    }
}
