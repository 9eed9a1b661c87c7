/*
 * Reads one attribute of one analog input channel and stores it in the device's AnalogValue. The
 * channel index and TYPE_ code fixed at construction choose the block and byte length in
 * getSequence, and deviceReceive decodes the answer with the matching accessor into the same
 * channel slot. Sending, waiting and retries come from AD08FrakoBasicReader.startReading, which
 * stops waiting once deviceReceive sets dataOK.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.AD08Frako.AnalogValue;

public class AD08FrakoAnalogInputReader extends AD08FrakoBasicReader {

    /**
     * Each code is also the offset of that attribute inside a channel's 16-entry block; any other
     * code is requested with length 0.
     */
    public static final int TYPE_VALUE = 0;
    public static final int TYPE_NAME = 1;
    public static final int TYPE_UNIT = 2;
    public static final int TYPE_MULTI = 4;
    public static final int TYPE_SUMANT = 5;
    public static final int TYPE_TYPE = 9;

    int index = 0;
    int type = 0;

    public AD08FrakoAnalogInputReader(AD08FrakoDevice device, int index, int type) {
        super(device, "AD08FrakoAnalogInputReader_" + device.getName());
        this.index = index;
        this.type = type;

    }

    @Override
    public FrakoReadRequest getSequence() {
        // For example, index 2 with TYPE_UNIT asks block 0x10 + 2*16 + 2 = 0x32 for 10 bytes from
        // offset 0.
        int length = 0;
        if (type == TYPE_VALUE) {
            length = 2;
        } else if (type == TYPE_NAME) {
            length = 40;
        } else if (type == TYPE_UNIT) {
            length = 10;
        } else if (type == TYPE_MULTI) {
            length = 4;
        } else if (type == TYPE_SUMANT) {
            length = 4;
        } else if (type == TYPE_TYPE) {
            length = 1;
        }
        // each analog channel occupies a block of 16 entries starting at 0x10
        FrakoReadRequest request = new FrakoReadRequest(device, 0x10 + index*16 + type, 0, length);

        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 2) {

            try {

                FrakoReadAnswer answer = new FrakoReadAnswer(data);
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!\r\n");
                } else {
                    if (answer.getErrorCode() > 0) {
                        lastError = answer.getErrorCode();
                        writeError(this, 0, "Error: " + lastError + ": " + answer.getErrorText() + "\r\n");
                    } else if (answer.checkCRC()) {
                        AnalogValue analogInput = device.getAnalogValue();

                        // Each accessor fits the requested length: a short for the 2-byte value,
                        // strings for name and unit, doubles for the 4-byte factor and sumant, and
                        // one byte for the type.
                        if (type == TYPE_VALUE) {
                            analogInput.setValue(index,answer.getShort());
                        } else if (type == TYPE_NAME) {
                            analogInput.setChannelName(index,answer.getString());
                        } else if (type == TYPE_UNIT) {
                            analogInput.setUnit(index,answer.getString());
                        } else if (type == TYPE_MULTI) {
                            analogInput.setFactor(index,answer.getDouble());
                        } else if (type == TYPE_SUMANT) {
                            analogInput.setSumant(index,answer.getDouble());
                        } else if (type == TYPE_TYPE) {
                            analogInput.setType(index,answer.getByteAsInt());
                        }

                        // The readed flag and the change notice are raised after any single
                        // attribute is stored.
                        analogInput.setReaded(true);
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_ANALOG_INPUT);
                        dataOK = true;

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
        // Set on every path; only the checksum-passing branch sets dataOK.
        received = true;

    }
}
