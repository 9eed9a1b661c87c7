/*
 * Sets the device clock. getSequence converts the device's time in milliseconds into whole seconds
 * since 1980-01-01 00:00 in the default time zone, the reverse of FrakoReadAnswer.getUTC. That
 * count is written to SW number 7 at offset 0. deviceReceive ends the retry loop on a clean answer
 * or on a device error.
 */
package torronex.Device.AD08Frako.Writer;

import torronex.Device.AD08Frako.AD08FrakoDevice;

import java.util.Calendar;

public class AD08FrakoDateWriter extends AD08FrakoBasicWriter {
    public AD08FrakoDateWriter(AD08FrakoDevice device) {
        super(device, "AD08FrakoDateWriter_"+device.getName());
    }
    @Override
    public FrakoWriteRequest getSequence() {
         long time = device.getTime();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR,1980);
        c.set(Calendar.MONTH,0);
        c.set(Calendar.DAY_OF_MONTH,1);
        c.set(Calendar.HOUR_OF_DAY,0);
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);


        // Integer division drops the milliseconds; a time exactly one day after the 1980 reference
        // gives 86400.
        time = (time - c.getTimeInMillis())/1000;
        FrakoWriteRequest para = new FrakoWriteRequest(device, 7, 0, time);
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
