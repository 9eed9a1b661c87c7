/*
 * Reads the 13-register vario block starting at ADDRESS_VARIO and copies it field by field into
 * the device's VarioData, then reports CHANGE_VARIO once. Unlike the TCP and temperature readers,
 * it has no active check, so replies are processed whenever they arrive. Registers 0 to 12 map in
 * order onto flags, bit masks and whole values. The reply checks before the copy match the other
 * readers.
 */
package torronex.Device.Sequencer.Reader;

import torronex.Device.Common.Modbus.ModbusReadHoldingRegister;
import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseRegister;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.VarioData;

public class SequencerVarioDataReader extends SequencerBasicReader {

    public SequencerVarioDataReader(SequencerDevice device) {
        super(device, "SequencerVarioDataReader_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        ModbusReadHoldingRegister para
                = new ModbusReadHoldingRegister(device, SequencerDevice.ADDRESS_VARIO, 13);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {

        device.getPort().setTimeOutListener(null);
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

                    VarioData varioData = device.getVarioData();

                    // valid is set before any field. If an exception is thrown partway through,
                    // valid stays true while only some fields are updated, and the catch reports
                    // "init failed".
                    varioData.setValid(true);

                    varioData.setVarioActive(
                            para.getRegisterBoolean(0));

                    // Register 1 holds one input-active bit per index and register 2 one
                    // analog-active bit per index. The loop length comes only from the input
                    // array, so the analog array is filled up to that same count.
                    for (int index = 0; index < varioData.getInputActive().length; index++) {
                        varioData.setInputActive(index,
                                para.getRegisterBoolean(1, index));
                        varioData.setAnalogActive(index,
                                para.getRegisterBoolean(2, index));
                    }

                    // Registers 3 to 6 are whole values: active count, switch time, lower limit
                    // and upper limit.
                    varioData.setActiveCount(
                            para.getRegister(3));

                    varioData.setSwitchTime(
                            para.getRegister(4));

                    varioData.setLimesMin(
                            para.getRegister(5));

                    varioData.setLimesMax(
                            para.getRegister(6));

                    // Registers 7 and 8 are read as whole-register booleans, with no bit index.
                    varioData.setTempAlert(
                            para.getRegisterBoolean(7));

                    varioData.setTestFunction(
                            para.getRegisterBoolean(8));

                    varioData.setRestTime(
                            para.getRegister(9));
                    
                    // Register 10 packs three flags, in bits 0, 1 and 2.
                    varioData.setSaveFunction(
                            para.getRegisterBoolean(10, 0));

                    varioData.setSwitchAlertRelais1(
                            para.getRegisterBoolean(10, 1));

                    varioData.setSwitchAlertRelais2(
                            para.getRegisterBoolean(10, 2));

                    // Registers 11 and 12 hold the enable flag and value of the second upper
                    // limit. Register 12 is the last of the 13 requested.
                    varioData.setLimesMax2Enabled(
                            para.getRegisterBoolean(11));
                    varioData.setLimesMax2(
                            para.getRegister(12));

                    // dataChanged is called only after every field is set, so listeners never see
                    // a half-filled block from a successful reply.
                    device.dataChanged(this, SequencerDevice.CHANGE_VARIO);

                    dataOK = true;
                } else {
                    writeError(this, 0, "CheckSum failed");
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        }
        received = true;
    }

}
