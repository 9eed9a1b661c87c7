/*
 * Sends the device's file data in one transfer and checks that the device echoes it back
 * unchanged. startWriting sends the bytes and then waits up to MAX_WAIT for deviceReceive.
 * deviceReceive sets the shared received flag and compares the answer byte by byte with a fresh
 * copy of getFiledata. If no answer arrives, a timeout is reported.
 */
package torronex.Device.SMS2;

import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.CRCCalculator;
import torronex.Device.Common.DevicePara;
import torronex.Tools.DebugListener;

public class DeviceFileWriter extends BasicWriter {
    SMS2Device device = null;
    DebugListener debugListener = null;
    public static final long MAX_WAIT = 10000;
    DevicePara devicePara = null;
    public boolean debug = false;

    public DeviceFileWriter(SMS2Device device) {
        super(device, "DeviceWriter");
        this.device = device;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugListener(DebugListener listener) {
        this.debugListener = listener;
    }

    public void startWriting() {
        try {
            this.write("Send data. Wait 10 sec");
            byte[] w = device.getFiledata();

            // A listener must be set before debug is enabled, since it is called here without a
            // null check.
            if (debug) {
                debugListener.debug(w);
            }
            device.send(w);

            waitFor(MAX_WAIT);

            // received is set only by deviceReceive, so this catches the case where no answer came
            // at all.
            if (!received) {
                writeError(this,0,"Timeout");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getSequence() { //Starts DeviceDataExchange
        byte[] buffer = new byte[5];
        buffer[0] = 2; //STX
        buffer[4] = 3; //ETX
        byte[] readSequence = buffer;
        // The CRC is computed over the five-byte frame while bytes 1 to 3 are still zero, then
        // written into bytes 2 and 3, so byte 1 stays zero.
        System.arraycopy(CRCCalculator.getCRC_FW(readSequence), 0, readSequence, 2, 2);
        return readSequence;
    }

    public void deviceReceive(byte[] data) {
        this.received = true;
        if (data == null) {
            writeError(this,0,"No data received");
        }
        else {
            boolean ok = true;
            byte[] d = device.getFiledata();
            // A length mismatch is reported without comparing content. Equal lengths are compared
            // until the first differing byte.
            if (d.length == data.length) {
                for (int i = 0; i < data.length; i++) {
                    if (d[i] != data[i]) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    this.write("OK");
                }
                else {
                    writeError(this,0,"Data not equal");
                }
            }
            else {
                writeError(this,0,"Length not equal");
                ok = false;
            }
        }
    }

}
