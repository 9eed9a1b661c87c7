/*
 * Builds one write-multiple-registers request of 100 registers starting at register 1044 that
 * carries each digital impulse channel's factor and unit, and handles the reply. The reply is
 * checked for an error code first, then its CRC, and only then leads to OK and a CHANGE_DATA_WRITE
 * notification. The device port's timeout listener is cleared after any reply.
 */
package torronex.Device.MSL3.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.MSL3.DigitalImpuls;
import torronex.Device.MSL3.MSL3Device;

public class MSL3DigitalImpulsFactorUnitWriter extends MSL3BasicWriter {

    public MSL3DigitalImpulsFactorUnitWriter(MSL3Device device) {
        super(device, "MSL3DigitalImpulsFactorUnitWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, 1044, 100);
        DigitalImpuls digitalImpuls = device.getDigitalImpuls();
        for (int i = 0; i < device.getDigitalCount(); i++) {
            para.setValue(i, digitalImpuls.getFactor()[i]);
            // The factor of channel i sits at offset i and its unit at offset 20 + 4*i, four
            // registers wide. Channel 2 thus writes its factor to register 1046 and its unit to
            // registers 1072 to 1075. Unit offsets stay inside the 100-register block only for
            // channels up to 19.
            para.setValue(i * 4 + 20, digitalImpuls.getUnit()[i], 4);
        }
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para;
                para = new ModbusResponseWriteMultipleRegister(device, data);
                // An error response is recorded in lastError and reported before any CRC check is
                // attempted.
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
