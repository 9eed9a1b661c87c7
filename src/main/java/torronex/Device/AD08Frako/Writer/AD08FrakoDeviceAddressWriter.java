/*
 * Assigns a new station address. The request to SW number 4 carries the address from
 * device.getDeviceAddress() followed by the serial number, and setAddress(126) is applied to it
 * after it is built. An answer with error code 1 is still reported to the device as an address
 * change.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;
import torronex.Device.Common.BitTool;

public class AD08FrakoDeviceAddressWriter extends AD08FrakoBasicWriter {
    public AD08FrakoDeviceAddressWriter(AD08FrakoDevice device) {
        super(device, "AD08FrakoDeviceAddressWriter_"+device.getName());
    }
    @Override
    public FrakoWriteRequest getSequence() {
        // Buffer layout: new address, 0, 19, then the serial number from byte 3. The serial bytes
        // use the platform default charset; only the first 19 bytes are copied.
        byte[] buffer = new byte[22];
        for(int i=0;i<buffer.length;i++)buffer[i]=0;
        buffer[0] = BitTool.convertToByte(device.getDeviceAddress());
        buffer[1] = 0;
        buffer[2] = 19;
        byte[] serialBytes = device.getSerialNr().getBytes();
        // Because this buffer is written to SW number 4 at offset 0, its byte 3 lines up with
        // offset 3, where AD08FrakoSerialWriter writes the serial number.
        System.arraycopy(serialBytes,0,buffer,3,Math.min(serialBytes.length,buffer.length-3));
        FrakoWriteRequest para = new FrakoWriteRequest(device, 4, 0, buffer);
        para.setAddress(126);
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
                    // Error code 1 counts as a finished address change: the device is notified and
                    // OK is logged, while lastError stays set and ends the retry loop.
                    if (lastError == 1) {
                        device.dataChanged(this, AD08FrakoDevice.CHANGE_DEVICEADDRESS);
                        write("OK\r\n");
                    }else
                      writeError(this,0,"Error: " + para.getErrorCode() + ": " + para.getErrorText()+"\r\n");
                }
                else if (para.checkCRC()) {
                    dataOK = true;
                    device.dataChanged(this, AD08FrakoDevice.CHANGE_DEVICEADDRESS);
                }
                else
                  writeError(this,0,"CheckSum failed\r\n");
            } catch (Exception ex) {
                writeError(this,0,"init failed\r\n");
                ex.printStackTrace();
            }
        } else
          writeError(this,0,"CheckSum failed\r\n");
        device.getPort().setTimeOutListener(null);
    }

}
