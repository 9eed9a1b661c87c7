/*
 * Reads one input register with the averaged temperature value, passes it to the device through
 * setTempAVG and reports CHANGE_TEMPAVG_VALUE. Unlike the holding-register readers, it sends a
 * read-input-register request. The reply goes through the same checks: short reply, echo, Modbus
 * error and CRC.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadInputRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;

public class SequencerTempAVGReader extends SequencerBasicReader {

    public SequencerTempAVGReader(SequencerDevice device) {
        super(device, "SequencerTempAVGReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadInputRegister para
                = new ModbusReadInputRegister(device, SequencerDevice.ADDRESS_TEMPAVG_VALUE, 1);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {

        if (!active) {
            return;
        }

        // The port's timeout listener is cleared as soon as any reply arrives, before the reply is
        // checked.
        device.getPort().setTimeOutListener(null);
        // A missing reply or one of three bytes or fewer is reported as a checksum failure.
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
                    // Register 0 is passed on exactly as getRegister returns it; no scaling is
                    // done here.
                    device.setTempAVG(para.getRegister(0));
                    device.dataChanged(this, SequencerDevice.CHANGE_TEMPAVG_VALUE);
                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        // Marks the exchange finished for every active reply, whether it succeeded or not.
        received = true;
    }

}
