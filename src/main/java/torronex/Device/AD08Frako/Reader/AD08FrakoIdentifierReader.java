/*
 * Reads the 40-byte product identification string from block 2, stores it with setIdentifier and
 * raises CHANGE_IDENTIFIER. startReading in the base class sends the request and retries until
 * deviceReceive sets dataOK.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoIdentifierReader extends AD08FrakoBasicReader {



    public AD08FrakoIdentifierReader(AD08FrakoDevice device) {
        super(device, "AD08FrakoIdentifierReader_" + device.getName());
    }

    @Override
    public FrakoReadRequest getSequence() {
        // Produktidentifikation
        int length = 40;
        int offset = 0;
        FrakoReadRequest request = new FrakoReadRequest(device, 2, offset, length);


        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {


        // Unlike the other readers, this one does not clear the timeout listener on entry; it
        // clears it on success and again after received is set.
        if (data != null && data.length > 2) {

            try {

                FrakoReadAnswer answer = new FrakoReadAnswer(data);

                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!\r\n");
                } else {
                    // A nonzero error code is stored in lastError, which stops further retries in
                    // startReading.
                    if (answer.getErrorCode() > 0) {
                        lastError = answer.getErrorCode();
                        writeError(this, 0, "Error: " + lastError + ": " + answer.getErrorText() + "\r\n");
                    } else if (answer.checkCRC()) {
                        String id = answer.getString();
                        device.setIdentifier(id);
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_IDENTIFIER);
                        dataOK = true;
                        device.getPort().setTimeOutListener(null);
                    } else {
                        writeError(this, 0, "CheckSum failed\r\n");

                    }
                }
            } catch (Exception ex) {
                // Any exception while parsing the answer is logged as init failed and leaves
                // dataOK false, so startReading may try again.
                writeError(this, 0, "init failed\r\n");
                ex.printStackTrace();
            }

        } else {
            writeError(this, 0, "CheckSum failed\r\n");
        }
        received = true;
        device.getPort().setTimeOutListener(null);

    }
}
