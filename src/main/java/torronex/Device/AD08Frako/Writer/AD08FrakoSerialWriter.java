/*
 * Writes the device serial number into SW number 4 starting at offset 3, passing the constant 20
 * along with it. The answer handling matches the other AD08Frako writers: dataOK on a clean reply,
 * lastError on a device error, and a logged checksum failure otherwise.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoSerialWriter extends AD08FrakoBasicWriter {
    public AD08FrakoSerialWriter(AD08FrakoDevice device) {
        super(device, "AD08FrakoSerialWriter_"+device.getName());
    }
    @Override
    public FrakoWriteRequest getSequence() {
        // Offset 3 is where AD08FrakoDeviceAddressWriter places the serial number inside its own
        // SW number 4 buffer.
        FrakoWriteRequest para = new FrakoWriteRequest(device, 4, 3, device.getSerialNr(), 20);
        return para;
    }

    @Override
    public void deviceReceive(byte[] data) {
        // Null answers, or answers of two bytes or fewer, are only logged, so startWriting sends
        // the request again.
        if (data != null && data.length > 2) {
            received = true;
            try {
                FrakoWriteAnswer para = new FrakoWriteAnswer(data);
                if (para.getErrorCode() > 0) {
                    lastError = para.getErrorCode();
                    writeError(this,0,"Error: " + para.getErrorCode() + ": " + para.getErrorText()+"\r\n");
                }
                else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08FrakoDevice.CHANGE_DATA_WRITE);
                }
                else writeError(this,0,"CheckSum failed\r\n");
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        } else
          writeError(this,0,"CheckSum failed\r\n");
        device.getPort().setTimeOutListener(null);
    }
}
