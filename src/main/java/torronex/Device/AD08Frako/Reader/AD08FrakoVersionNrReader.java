/*
 * Reads the version number, 2 bytes at offset 2 of block 1, stores it with setVersion and raises
 * CHANGE_VERSIONNR; sending and retries come from AD08FrakoBasicReader.startReading.
 */
package torronex.Device.AD08Frako.Reader;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.Modbus.ModbusResponseRegister;

public class AD08FrakoVersionNrReader extends AD08FrakoBasicReader {



    public AD08FrakoVersionNrReader(AD08FrakoDevice device) {
        super(device, "AD08VersionNrReader_" + device.getName());
    }

    @Override
    public FrakoReadRequest getSequence() {
        // Versionsnummer
        int length = 2;
        int offset = 2;
        FrakoReadRequest request = new FrakoReadRequest(device, 1, offset, length);


        return request;
    }

    @Override
    public void deviceReceive(byte[] data) {
        device.getPort().setTimeOutListener(null);
        if (data != null && data.length > 2) {

            try {
                // The answer is also passed to a ModbusResponseRegister constructor; an exception
                // there skips the rest of the handling and is reported as init failed.
                new ModbusResponseRegister(device, data);
                FrakoReadAnswer answer = new FrakoReadAnswer(data);

                if (isEcho(data)) {
                    writeError(this, 0, "Error echo!\r\n");
                } else {
                    // Error codes are checked before the checksum, so a device error ends the
                    // retries even if the checksum would fail.
                    if (answer.getErrorCode() > 0) {
                        lastError = answer.getErrorCode();
                        writeError(this, 0, "Error: " + lastError + ": " + answer.getErrorText() + "\r\n");
                    } else if (answer.checkCRC()) {
                        int versionNr = answer.getChar();
                        device.setVersion(versionNr);
                        dataOK = true;
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_VERSIONNR);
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
        // received is set regardless of outcome; only the checksum-passing branch sets dataOK, and
        // it does so before notifying the device.
        received = true;

    }
}
