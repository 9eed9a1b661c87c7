/*
 * Writes the type of one analog channel, narrowed to one byte, to SW number 16 + 16*index + 9.
 * deviceReceive checks the answer; on success it marks dataOK, notifies the device and logs OK,
 * while a device error stores lastError so the base class stops retrying.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.BitTool;

public class AD08FrakoAnalogTypeWriter extends AD08FrakoBasicWriter {
    int index = 0;
    public AD08FrakoAnalogTypeWriter(AD08FrakoDevice device,int index) {
        super(device, "AD08FrakoAnalogTypeWriter_"+device.getName());
        this.index = index;
    }
    @Override
    public FrakoWriteRequest getSequence() {
        // BitTool.convertToByte narrows the type value to one byte before it is sent; slot 9 of
        // channel 0 is SW number 25.
        byte type = BitTool.convertToByte(device.getAnalogValue().getType()[index]);
        FrakoWriteRequest para = new FrakoWriteRequest(device, 16 + 16*index + 9, 0, type);
        return para;
    }
    @Override
    public void deviceReceive(byte[] data) {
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
                    // This writer logs OK here as well as in the finally block of startWriting.
                    write("OK");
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
