/*
 * Reads the device's system clock, 7 bytes of date and time from block 6, converts it with
 * getTimeUTC, stores it as the device time and raises CHANGE_TIME. AD08FrakoDateReader sets the
 * same time from a 4-byte UTC value in block 7.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoTimeReader extends AD08FrakoBasicReader {



    public AD08FrakoTimeReader(AD08FrakoDevice device) {
        super(device, "AD08FrakoTimeReader_" + device.getName());
    }

    @Override
    public FrakoReadRequest getSequence() {
        // Systemuhr Datum&Uhrzeit

        int length = 7;
        int offset = 0;
        // All 7 bytes are requested from offset 0, so getTimeUTC has the full date and time to
        // decode.
        FrakoReadRequest request = new FrakoReadRequest(device, 6, offset, length);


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
                        device.setTime(answer.getTimeUTC());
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
            writeError(this, 0, "CheckSum failed\r\n");
        }
        // Set on every outcome; a failed checksum or parse leaves dataOK false for another
        // attempt.
        received = true;


    }
}
