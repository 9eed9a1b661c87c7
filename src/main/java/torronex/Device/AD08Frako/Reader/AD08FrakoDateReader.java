/*
 * Reads the device clock as a 4-byte UTC value from block 7 and stores it as the device time,
 * raising CHANGE_TIME; request, retry and echo handling come from AD08FrakoBasicReader.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoDateReader extends AD08FrakoBasicReader {



    public AD08FrakoDateReader(AD08FrakoDevice device) {
        super(device, "AD08FrakoDateReader_" + device.getName());
    }

    @Override
    public FrakoReadRequest getSequence() {
        // Datum in UTC
        int length = 4;
        int offset = 0;
        // Offset 0 and 4 bytes cover the whole date field that getUTC decodes in deviceReceive.
        FrakoReadRequest request = new FrakoReadRequest(device, 7, offset, length);


        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 2) {

            try {

                FrakoReadAnswer answer = new FrakoReadAnswer(data);

                // Echo is tested before the error code, so a reflected request is never treated as
                // an answer.
                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!\r\n");
                } else {
                    if (answer.getErrorCode() > 0) {
                        lastError = answer.getErrorCode();
                        writeError(this, 0, "Error: " + lastError + ": " + answer.getErrorText() + "\r\n");
                    } else if (answer.checkCRC()) {
                        device.setTime(answer.getUTC());
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_TIME);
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
            writeError(this, 0, "CheckSum failed");
        }
        // Set on every outcome; only a good checksum sets dataOK and ends the wait in
        // startReading.
        received = true;


    }
}
