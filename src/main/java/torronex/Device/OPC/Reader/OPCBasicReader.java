/*
 * Base class for readers that send one text request to an OPC device and wait for its reply.
 * startReading gets the request from the subclass through getSequence and sends it with an end
 * finder that decides when the bracketed reply is complete. It then polls dataOK, which the
 * subclass's deviceReceive sets after parsing. If the loop ends without dataOK, the device
 * receives CHANGE_FAILED.
 */
package torronex.Device.OPC.Reader;

import torronex.Debug;
import torronex.Device.Common.BasicDevice;
import torronex.Device.Common.BasicReader;
import torronex.Device.OPC.OPCDevice;
import torronex.EndFinder;
import torronex.TimeOutException;

public abstract class OPCBasicReader extends BasicReader {

    protected OPCDevice device = null;
    protected int length = 0;
    protected char deviceAddress = 0;
    public final static int READ_OK = 0xe5;

    byte[] seq = null;
    protected boolean dataOK = false;
    protected int lastError = 0;

    boolean wasEcho = false;

    protected long sleepDataNotOK = 1000;

    public OPCBasicReader(OPCDevice device, String name) {
        super(device, name);
        this.device = device;
        this.deviceAddress = (char) device.getDeviceAddress();
        // Calling getEndFinder here builds the end finder up front when none exists yet.
        setEndFinder(getEndFinder());
        setTryCount(1); // one data - one read
        this.sleepDataNotOK = 1000;
    }

    @Override
    public EndFinder getEndFinder() {
        if (endFinder == null) {
            // timeouts grow with the number of channels
            int c = device.opcChannel().size();
            // Example: with 3 channels the maximum timeout is 12000 + 6000 = 18000 ms and the
            // start timeout is 17000 ms.
            device.setMaxTimeOut(12000L + c * 2000L);
            device.setStartTimeOut(11000L + c * 2000L);
            endFinder = new OPCEndFinder(this, device.isModbusTCP(), device.getStartTimeOut(), device.getDataTimeOut(),
                    device.getMaxTimeOut());
        }
        return endFinder;
    }


    @Override
    public void startReading() {
        try {
            int count = 0;
            // Repeats only while no data arrived, the try count allows it, no error was recorded
            // and the reader is still active; with the try count of 1 set in the constructor it
            // runs once.
            do {
                received = false;
                OPCRequest request= getSequence();
                this.seq = request.getData();
                write("Send read sequence. Wait...(max " + (getEndFinder().getMaxTimeOut() / 1000) + "sec)\r\n");
                try {
                    device.send(seq, getEndFinder());
                } catch (TimeOutException t) {
                    System.err.println("Reader:" + getName());
                    t.printStackTrace();
                    if (active)
                        writeError(this, 0, "Error:" + t.getMessage() + "\r\n");
                    if (t.getType() == TimeOutException.TYPE_PORT_CLOSED)
                        active = false;
                }
                // Waits up to ten 50 ms steps for deviceReceive to set dataOK, then one more
                // second if it is still unset.
                int x = 0;
                while (x++ < 10 && !dataOK && active) {
                    sleep(50);
                }
                if (!dataOK && active)
                    sleep(1000);
                Debug.println("dataOK:" + dataOK + " getTryCount():" + getTryCount() + " lastError:" + lastError
                        + " active:" + active);
            } while (!(dataOK) && (++count < getTryCount()) && (lastError == 0) && active);
        } catch (Exception e) {
            write("Error:" + e.getMessage() + "\r\n");
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so a failed read still reaches the device and isReady
            // is set either way.
            if (!dataOK)
                device.dataChanged(this, BasicDevice.CHANGE_FAILED);
            else 
              write("OK\r\n");
            isReady = true;
        }
    }

    public abstract OPCRequest getSequence();

    /**
     * Counts as an echo only when the response matches the last sent sequence byte for byte; null
     * on either side is no echo.
     */
    public boolean isEcho(byte[] response) {
        boolean ret = true;
        if (response != null && seq != null) {
            if (response.length == seq.length) {
                for (int i = 0; i < response.length; i++) {
                    if (response[i] != seq[i]) {
                        ret = false;
                        break;
                    }
                }
            } else {
                ret = false;
            }
        } else {
            ret = false;
        }
        setWasEcho(ret);
        return ret;
    }


    public boolean isWasEcho() {
        return wasEcho;
    }

    public void setWasEcho(boolean wasEcho) {
        this.wasEcho = wasEcho;
    }

    public long getSleepDataNotOK() {
        return sleepDataNotOK;
    }

    public void setSleepDataNotOK(long sleepDataNotOK) {
        this.sleepDataNotOK = sleepDataNotOK;
    }

    public boolean isDataOK() {
        return dataOK;
    }

}
