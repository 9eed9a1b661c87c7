/*
 * Runs one bounded relay test against a single EABox device on a thread started by
 * EATestAllThread. run opens the device with retries and registers this object as change listener.
 * It then performs up to three rounds: sendData writes an alternating relay pattern, the job
 * waits, readData reads the state back, and the job waits again. stopIt then tears everything
 * down. The active and isReceived flags are shared between that worker thread and the device
 * callbacks: dataChanged sets isReceived so pause can end early, and stopIt clears active so the
 * loops exit. reset must be called before each reuse, because stopIt leaves active false.
 */
package torronex.Gui.Device.EABox.Test;

import torronex.Debug;
import torronex.Device.EABox.EABoxDevice;
import torronex.Device.EABox.Reader.EABoxRelaisReader;
import torronex.Device.EABox.Writer.EABoxRelaisWriter;
import torronex.Port;
import torronex.PortOwner;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

public class EABoxTestJob implements Runnable, DataChangeListener, ErrorListener, WriteListener, PortOwner {
    EABoxDevice device = null;
    EABoxRelaisWriter eaBoxRelaisWriter = null;
    EABoxRelaisReader eaBoxRelaisReader = null;
    /**
     * Chooses which of the two alternating patterns sendData writes next; it flips between 1 and
     * -1 on each send.
     */
    int toogle = 1;
    boolean active = true;
    /**
     * Set by dataChanged for any type other than 9999 and cleared before each write or read, so
     * pause can return once its minimum wait has passed.
     */
    public boolean isReceived = false;
    EATestAllThread eaTestAllThread = null;

    public EABoxTestJob(EATestAllThread eaTestAllThread, EABoxDevice device) {
        this.eaTestAllThread = eaTestAllThread;
        this.device = device;
    }

    @Override
    public String getOwnerName() {
        return "EABoxTestJob";
    }

    public void stopIt() {
        try {
            if (eaBoxRelaisWriter != null) {
                eaBoxRelaisWriter.stopIt();
                eaBoxRelaisWriter = null;
            }
            if (eaBoxRelaisReader != null) {
                eaBoxRelaisReader.stopIt();
                eaBoxRelaisReader = null;
            }
            Thread.sleep(500); // Warten
            device.close(this);
            device.removeChangeListener(this);
        } catch (Exception ex) {
            write(this, "Error [" + device.getName() + "]: " + ex.getMessage());
        }
        // Cleared after the try block, so it is also cleared when teardown throws an Exception and
        // EATestAllThread's wait on isActive ends.
        active = false;
    }

    /**
     * Re-arms a job that stopIt left inactive; resetting toogle to 1 makes every run begin with
     * the same pattern.
     */
    public void reset() {
        active = true;
        isReceived = false;
        toogle = 1;

    }

    @Override
    public void run() {
        try {
            // Verbindung öffnen
            int i = 0;
            // One attempt plus at most five retries one second apart, six opens in total; the
            // listener is registered even if the port never reports PORT_OK.
            int state = device.open(this);
            while (i < 5 && state != Port.PORT_OK) {
                i++;
                Thread.sleep(1000); // Warten
                state = device.open(this);
            }
            device.addChangeListener(this);
        } catch (Exception ex) {
            write(this, "Error [" + device.getName() + "]: " + ex.getMessage());
        }
        int count = 0;
        // count++ < 3 compares before incrementing, so count takes 0, 1 and 2, giving at most
        // three send/read rounds.
        while (count++ < 3 && active) {
            sendData();
            // Waits at least 3 s and, until a change arrives, for an upper bound of TEST_MAXWAIT +
            // 1 = 4001 ms.
            pause(3000, EATestDialog.TEST_MAXWAIT + 1);
            if (active)
                readData();
            pause(5000, EATestDialog.TEST_MAXWAIT + 1);
        }
        stopIt();
    }

    /**
     * Sleeps in 1 s steps while active, until min ms have passed and either data has arrived or
     * max is reached. With min 3000 and max 4001 and no data, it sleeps at i = 0, 1000, 2000, 3000
     * and 4000 and ends at 5000 after five seconds; with isReceived true it ends at 3000. An
     * interrupt just ends the pause.
     */
    public void pause(long min, long max) {
        try {
            long i = 0;
            while (active && ((!isReceived && i < max) || i < min)) {
                i += 1000;
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void dataChanged(Object source, int type) {
        if (type != 9999)
            isReceived = true;
        if (type == 17) {
            String s = "";
            if (source instanceof EABoxRelaisWriter) {
                s = "[ID=" + ((EABoxRelaisWriter) source).id + "]";
            } else if (source instanceof EABoxRelaisReader) {
                s = "[ID=" + ((EABoxRelaisReader) source).id + "]";
            }
            write(this, "Receive [" + device.getName() + "] " + s + ":\t" + getText(device.getRelaisFlags()) + "\n\r");
        }
    }

    /**
     * Renders flags as 1 and 0 in array order, so {false, true} gives "01".
     */
    public String getText(boolean[] b) {
        String ret = "";
        for (boolean element : b) {
            if (element) ret = ret + "1";
            else ret = ret + "0";
        }
        return ret;
    }

    @Override
    public void write(Object source, String text) {
        if (eaTestAllThread != null) {
            eaTestAllThread.write(source, text);
        } else {
            Debug.println("text:" + text);
        }
    }

    @Override
    public void writeError(Object source, int type, String text) {
        write(source, text);
    }

    /**
     * toogle 1 gives 01010101 (odd indexes set) and toogle -1 gives 10101010; the flags are stored
     * on the device first, then a writer is installed as the device's reader and started to
     * transmit them.
     */
    public void sendData() {
        boolean[] b = new boolean[8];
        if (toogle == 1)
            for (int i = 0; i < 8; i++) {
                if (i % 2 == 0) b[i] = false;
                else b[i] = true;
            }
        else
            for (int i = 0; i < 8; i++) {
                if (i % 2 != 0) b[i] = false;
                else b[i] = true;
            }
        toogle = toogle * -1;

        device.setRelaisFlags(b);
        write(this, "Send [" + device.getName() + "]:\t" + getText(device.getRelaisFlags()) + "\n\r");
        // Cleared before the writer starts, so only callbacks from this write can end the
        // following pause early.
        isReceived = false;
        eaBoxRelaisWriter = new EABoxRelaisWriter(device);
        eaBoxRelaisWriter.setMaxWait(EATestDialog.TEST_MAXWAIT);
        device.setWriteListener(this);
        device.setErrorListener(this);
        device.setReader(eaBoxRelaisWriter);
        eaBoxRelaisWriter.start();
    }

    static int xx = 0;

    /**
     * Replaces the writer with a reader as the device's reader; the relay state it reports back
     * arrives through dataChanged.
     */
    public void readData() {
        isReceived = false;
        eaBoxRelaisReader = new EABoxRelaisReader(device);
        device.setWriteListener(this);
        device.setErrorListener(this);
        device.setReader(eaBoxRelaisReader);
        eaBoxRelaisReader.start();
    }
}
