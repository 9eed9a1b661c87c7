/*
 * Reads the system slope, two bytes at offset 2 of block 5, stores it with setSystemSlope and
 * raises CHANGE_SYSTEM_SLOPE. The offset reader reads bytes 0 and 1 of the same block.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoSystemSlopeReader extends AD08FrakoBasicReader {

    public AD08FrakoSystemSlopeReader(AD08FrakoDevice device) {
        super(device, "AD08FrakoSystemSteigungReader_" + device.getName());
    }

    @Override
    public FrakoReadRequest getSequence() {
        //Systemsteigung
        int length = 0;
        length = 2;
        int offset = 2;
        FrakoReadRequest request = new FrakoReadRequest(device, 5, offset, length);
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
                        // A device error code sets lastError and ends the retries in startReading.
                        lastError = answer.getErrorCode();
                        writeError(this, 0, "Error: " + lastError + ": " + answer.getErrorText() + "\r\n");
                    } else if (answer.checkCRC()) {
                        // The value is read with getChar rather than the getShort used for the
                        // offset in the same block.
                        int systemSlope = answer.getChar();
                        device.setSystemSlope(systemSlope);
                        dataOK = true;
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_SYSTEM_SLOPE);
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
        // received marks that an answer was handled; a rejected answer leaves dataOK false, so
        // startReading waits, pauses and retries.
        received = true;
    }
}
