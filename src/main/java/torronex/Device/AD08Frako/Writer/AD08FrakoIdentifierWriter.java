/*
 * Writes the device identifier string to SW number 2 at offset 0, passing the constant 40 along
 * with it. The answer is evaluated in deviceReceive, where success sets dataOK and a device error
 * sets lastError for the retry loop of the base class.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoIdentifierWriter extends AD08FrakoBasicWriter {
    public AD08FrakoIdentifierWriter(AD08FrakoDevice device) {
        super(device, "AD08FrakoIdentifierWriter_"+device.getName());
    }
    @Override
    public FrakoWriteRequest getSequence() {
        FrakoWriteRequest para = new FrakoWriteRequest(device, 2, 0, device.getIdentifier(),40);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        if (data != null && data.length > 2) {
            received = true;
            try {
                FrakoWriteAnswer para = new FrakoWriteAnswer(data);
                if (para.getErrorCode() > 0) {
                    // A nonzero error code sets lastError, so startWriting makes no further
                    // attempts.
                    lastError = para.getErrorCode();
                    writeError(this,0,"Error: " + para.getErrorCode() + ": " + para.getErrorText()+"\r\n");
                }
                else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08FrakoDevice.CHANGE_DATA_WRITE);
                }
                else {
                    // Unlike the other writers, a checksum failure here also calls stopIt.
                    writeError(this,0,"CheckSum failed\r\n");
                    stopIt();
                }
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        } else
          writeError(this,0,"CheckSum failed\r\n");
        device.getPort().setTimeOutListener(null);
    }
}
