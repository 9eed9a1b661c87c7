/*
 * Reads the one-byte device address from offset 0 of block 4, writes it into the device with
 * setDeviceAddress and raises CHANGE_DEVICEADDRESS. Sending and retries are handled by
 * AD08FrakoBasicReader.startReading.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoDeviceAddressReader extends AD08FrakoBasicReader {



    public AD08FrakoDeviceAddressReader(AD08FrakoDevice device) {
        super(device, "AD08FrakoDeviceAddressReader_" + device.getName());
    }

    @Override
    public FrakoReadRequest getSequence() {
        // Geräteadresse
        int length = 1;
        int offset = 0;
        // Block 4 also holds the serial number at offset 3, which AD08FrakoSerialReader reads.
        FrakoReadRequest request = new FrakoReadRequest(device, 4, offset, length);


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
                    // A nonzero error code skips the checksum test and sets lastError, which ends
                    // the retries.
                    if (answer.getErrorCode() > 0) {
                        lastError = answer.getErrorCode();
                        writeError(this, 0, "Error: " + lastError + ": " + answer.getErrorText() + "\r\n");
                    } else if (answer.checkCRC()) {
                        device.setDeviceAddress(answer.getByteAsInt());
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_DEVICEADDRESS);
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
        received = true;
        // The timeout listener is cleared both on entry and again here, after received is set.
        device.getPort().setTimeOutListener(null);

    }
}
