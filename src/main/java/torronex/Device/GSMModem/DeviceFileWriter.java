/*
 * Sends the device's raw file data to the modem and checks that the reply matches it byte for
 * byte. startWriting sends the bytes from getFiledata and then waits up to MAX_WAIT for
 * deviceReceive to set received. deviceReceive compares the reply with the same getFiledata array
 * and reports "OK" or an error through write and writeError. getSequence builds a separate
 * five-byte frame that carries a CRC.
 */
package torronex.Device.GSMModem;

import torronex.Device.Common.BasicWriter;
import torronex.Device.Common.CRCCalculator;
import torronex.Tools.DebugListener;

public class DeviceFileWriter 
    extends BasicWriter {

    GSMModemDevice device = null;
    
    DebugListener debugListener = null;
    
    public static final long MAX_WAIT = 10 * 1000;

    GSMModemPara devicePara = null;
    
    public boolean debug = false;
    
    /**
     * Constructor
     * @param device GSMModemDevice
     */
    public DeviceFileWriter(GSMModemDevice device) {
        super(device, "DeviceWriter");
        this.device = device;
    }
    
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDebugListener(DebugListener l) {
        this.debugListener = l;
    }

    
    public void startWriting() {
        try {
            write("Send data. Wait " + MAX_WAIT / 1000 + " sec");
            byte[] w = device.getFiledata();
            // When debug is set, the raw outgoing bytes go to the listener given to
            // setDebugListener before they are sent.
            if (debug) {
                debugListener.debug(w);
            }
            // The flag is cleared before sending, so only a reply to this send can satisfy the
            // check after waitFor.
            received = false;
            device.send(w);
            waitFor(MAX_WAIT);
            // If deviceReceive has not run by the time waitFor returns, the exchange is reported
            // as a timeout.
            if (!received) {
                writeError(this, 0, "Timeout");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the framed sequence with its CRC at bytes 2 and 3.
     */
    public byte[] getSequence() {
        // The CRC is computed over the frame while bytes 2 and 3 are still zero, and then written
        // over them; byte 1 stays zero.
        byte[] readSequence = {0x02,00,00,00,0x03};
        byte[] crc = CRCCalculator.getCRC_FW(readSequence);
        System.arraycopy(crc, 0, readSequence, 2, 2);
        return readSequence;
    }
    
    public void deviceReceive(byte[] data) {
        // Setting received first means any reply, even a mismatching one, prevents startWriting
        // from also reporting a timeout.
        received = true;
        if (data == null) {
            writeError(this, 0, "No data received");
        }
        else {
            boolean ok = true;
            byte[] d = device.getFiledata();
            // For example, if {1,2,3} was sent, a reply of {1,2,4} gives "Data not equal" and a
            // reply of {1,2} gives "Length not equal".
            if (d.length == data.length) {
                for (int i = 0; i < data.length; i++) {
                    if (d[i] != data[i]) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    write("OK");
                }
                else {
                    writeError(this, 0, "Data not equal");
                }
            }
            else {
                writeError(this, 0, "Length not equal");
                ok = false;
            }
        }
    }
}
