/*
 * Reads one holding register at address 1510 and splits its low bits into three VarioData flags:
 * save function, alert relay 1 switch and alert relay 2 switch. After a good reply the device is
 * told CHANGE_VARIO_RESET_BUTTON. A failure is logged and leaves dataOK untouched, and received is
 * set in every case.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.VarioData;

public class SequencerResetButtonReader extends SequencerBasicReader {

    public SequencerResetButtonReader(SequencerDevice device) {
        super(device, "SequencerResetButtonReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        // Only a single register is read, since all three flags live in bits of register 0.
        ModbusReadHoldingRegister para = new ModbusReadHoldingRegister(device, 1510, 1);
        return para;
    }

    @Override
    public void deviceReceive(byte data[]) {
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
                            VarioData varioData = device.getVarioData();
                            // Bits 0, 1 and 2 of register 0 map to these setters in that order. A
                            // register value of 5 (binary 101) gives save function on, relay 1 off
                            // and relay 2 on.
                            varioData.setSaveFunction(para.getRegisterBoolean(0, 0));
                            varioData.setSwitchAlertRelais1(para.getRegisterBoolean(0, 1));
                            varioData.setSwitchAlertRelais2(para.getRegisterBoolean(0, 2));

                            // Listeners hear of the change only after all three flags are written,
                            // so they never see a half-updated set.
                            device.dataChanged(this, SequencerDevice.CHANGE_VARIO_RESET_BUTTON);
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
        received = true;
    }
}
