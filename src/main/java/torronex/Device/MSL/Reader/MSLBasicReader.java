/*
 * Base for MSL readers: it holds the device, provides one lazily built MSLEndFinder based on the
 * device's timeouts, and runs the request loop. startReading registers the reader with the device,
 * then sends the subclass's getSequence until received turns true, at most three times, and pauses
 * one second after a try that got no reply. Subclasses set received in their deviceReceive
 * callback. The outcome is written as OK or sent to the device as CHANGE_FAILED.
 */
package torronex.Device.MSL.Reader;

import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.MSL.MSLDevice;
import torronex.Device.MSL.MSLPara;
import torronex.EndFinder;
import torronex.TimeOutException;

import java.io.FileOutputStream;

public abstract class MSLBasicReader extends BasicReader {
    protected MSLDevice device = null;
    protected int count = 0;
    protected MSLPara para = null;
    protected int length = 0;
    protected int tryCount = 0;
    /**
     * Narrowed to char so subclasses can place it directly in request char arrays.
     */
    protected char deviceAddress = 0;
    public static final int READ_OK = 229;
    
    public MSLBasicReader(MSLDevice device, String name) {
        super(device, name);
        this.device = device;
        this.deviceAddress = (char) device.getDeviceAddress();
        // Must follow the device assignment, because getEndFinder reads the device's timeouts.
        setEndFinder(getEndFinder());
    }
    
    public EndFinder getEndFinder() {
        // Built once and then reused for every send of this reader.
        if (endFinder == null) {
            endFinder = new MSLEndFinder(this, device.getStartTimeOut(), device
                    .getMaxTimeOut(), device.getDataTimeOut());
        }
        return endFinder;
    }

    public abstract byte[] getSequence();
    
    public void startReading() {
        int count = 0;
        boolean ok = false;
        received = false;
        try {
            device.setReader(this);
            // count++ < 3 allows three sends in all, and a timed-out send uses up a try as well.
            while (!ok && count++ < 3 && active) {
                try {
                    write("Send sequence. Wait...(max "
                            + (getEndFinder().getMaxTimeOut() / 1000)
                            + "sec)\r\n");
                    device.send(getSequence(), getEndFinder());
                    // deviceReceive must have set received before send returns for this try to
                    // count as a success.
                    if (received) {
                        ok = true;
                    } else {
                        sleep(1000);
                    }
                } catch (TimeOutException t) {
                    write("Error:" + t.getMessage() + "\r\n " + this + "\r\n");
                    t.printStackTrace();
                }
            }
        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            if (!received) {
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            } else {
                write("OK\r\n");
            }
        }
    }
    
    /**
     * Overwrites fileName with d; failures are printed, not thrown.
     */
    public void writeFile(String fileName, byte[] d) {
        try {
            FileOutputStream file = new FileOutputStream(fileName);
            file.write(d);
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
