/*
 * Writes the Vario configuration as one Modbus write-multiple-registers request and handles the
 * device's answer. getSequence maps thirteen VarioData settings to consecutive registers from
 * ADDRESS_VARIO. deviceReceive decodes the response, updates the received, lastError and dataOK
 * fields shared with the base writer and notifies the device with CHANGE_DATA_WRITE on success.
 */
package torronex.Device.Sequencer.Writer;

import torronex.Device.Common.Modbus.ModbusRequest;
import torronex.Device.Common.Modbus.ModbusResponseWriteMultipleRegister;
import torronex.Device.Common.Modbus.ModbusWriteMultipleRegisters;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Device.Sequencer.VarioData;

public class SequencerVarioDataWriter extends SequencerBasicWriter {

    public SequencerVarioDataWriter(SequencerDevice device) {
        super(device, "SequencerVarioDataWriter_" + device.getName());
    }

    @Override
    public ModbusRequest getSequence() {
        VarioData varioData = device.getVarioData();

        // Each setting, switch or number, takes one register in a fixed order. The count of 13
        // must equal the highest index used plus one.
        ModbusWriteMultipleRegisters para = new ModbusWriteMultipleRegisters(device, SequencerDevice.ADDRESS_VARIO,13);
        para.setValue(0,varioData.isVarioActive());
        para.setValue(1,varioData.getInputActive());
        para.setValue(2,varioData.getAnalogActive());
        para.setValue(3,varioData.getActiveCount());
        para.setValue(4, varioData.getSwitchTime());
        para.setValue(5, varioData.getLimesMin());
        para.setValue(6, varioData.getLimesMax());
        para.setValue(7, varioData.isTempAlert());
        para.setValue(8, varioData.isTestFunction());
        para.setValue(9, varioData.getRestTime());
        para.setValue(10, varioData.isSaveFunction());
        para.setValue(11, varioData.isLimesMax2Enabled());
        para.setValue(12, varioData.getLimesMax2());
        return para;
    }

    public void deviceReceive(byte[] data) {
        // received is set for any reply longer than three bytes, even a Modbus error or a bad CRC,
        // but only a reply that passes both checks sets dataOK. These messages carry no line
        // ending, unlike those of the TCP writer.
        if (data != null && data.length > 3) {
            received = true;
            try {
                ModbusResponseWriteMultipleRegister para = new ModbusResponseWriteMultipleRegister(device, data);
                if (para.isError()) {
                    lastError = para.getErrorCode();
                    writeErrorModbus(this, para.getErrorCode());
                } else {
                    if (para.checkCRC()) {
                        dataOK = true;
                        device.dataChanged(this, SequencerDevice.CHANGE_DATA_WRITE);
                        write("OK");
                    } else {
                        writeError(this, 0, "CheckSum failed");
                    }
                }
            } catch (Exception ex) {
                writeError(this, 0, "init failed");
                ex.printStackTrace();
            }
        } else {
            writeError(this, 0, "CheckSum failed");
        }
        // The timeout listener is removed on every path, including errors and short replies.
        device.getPort().setTimeOutListener(null);
    }
}
