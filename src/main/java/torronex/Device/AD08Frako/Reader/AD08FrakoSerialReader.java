/*
 * Reads the serial number, 19 bytes at offset 3 of block 4, stores it with setSerialNr and raises
 * CHANGE_SERIAL. The two-argument constructor lets the same read go to another address; the send
 * and retry cycle is the base class's startReading.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoSerialReader extends AD08FrakoBasicReader {

    /**
     * The default -1 means no override; only a value of 0 or more replaces the request's address.
     */
    int address = -1;

    public AD08FrakoSerialReader(AD08FrakoDevice device) {
        super(device, "AD08FrakoSerialReader_" + device.getName());


    }

    public AD08FrakoSerialReader(AD08FrakoDevice device,int address) {
        super(device, "AD08FrakoSerialReader_" + device.getName());
        this.address = address;
    }

    @Override
    public FrakoReadRequest getSequence() {
        // Seriennummer
        int length = 0;
        length = 19;
        int offset = 3;
        FrakoReadRequest request = new FrakoReadRequest(device, 4, offset, length);
        // For example, an address of 3 sends the read to address 3, while the one-argument
        // constructor keeps the address FrakoReadRequest chose.
        if(address>=0) {
            request.setAddress(address);
        }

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
                        String nr = answer.getString();
                        device.setSerialNr(nr);
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_SERIAL);
                        dataOK = true;
                        device.getPort().setTimeOutListener(null);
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
        // Set whatever the outcome; an echo, error, checksum or parse failure leaves dataOK false.
        received = true;


    }
}
