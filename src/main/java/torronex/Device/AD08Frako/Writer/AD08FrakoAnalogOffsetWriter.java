/*
 * Writes the offset of one analog channel, taken from the device's getSumant array, to SW number
 * 16 + 16*index + 5. The answer is checked in deviceReceive, which sets dataOK on a clean reply
 * and lastError on a device error, steering the retry loop of the base class.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;

public class AD08FrakoAnalogOffsetWriter extends AD08FrakoBasicWriter {
    int index = 0;
    public AD08FrakoAnalogOffsetWriter(AD08FrakoDevice device,int index) {
        super(device, "AD08FrakoAnalogOffsetWriter_"+device.getName());
        this.index = index;
    }
    @Override
    public FrakoWriteRequest getSequence() {
        // Slot 5 of the channel's range holds the offset; channel 1 gives 16+16+5 = 37.
        FrakoWriteRequest para = new FrakoWriteRequest(device, 16 + 16*index + 5, 0, device.getAnalogValue().getSumant()[index]);
        return para;
    }
    @Override
    public void deviceReceive(byte[] data) {
        if (data != null && data.length > 2) {
            received = true;
            try {
                FrakoWriteAnswer para = new FrakoWriteAnswer(data);
                // Any error code above 0 is stored in lastError, so startWriting makes no further
                // attempts.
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
