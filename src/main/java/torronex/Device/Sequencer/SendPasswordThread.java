/*
 * Sends the connection password to a SequencerDevice on its own thread and reports the outcome to
 * a PasswordReadyListener. The constructor registers the thread as a change listener on the
 * device. run starts a SequencerConnectPasswordWriter through BasicReader.startReader, waits for
 * it, unregisters, and passes the status to the listener: 10 once a type 1015 change has arrived,
 * otherwise 0.
 */
package torronex.Device.Sequencer;

import torronex.Device.Common.BasicReader;
import torronex.Device.Sequencer.Writer.SequencerConnectPasswordWriter;
import torronex.Main;
import torronex.Tools.DataChangeListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.PasswordReadyListener;
import torronex.Tools.WriteListener;

public class SendPasswordThread extends Thread implements DataChangeListener {

    SequencerDevice device = null;

    /**
     * Starts at 0; only dataChanged and the Main.getType() check in run set it, both to 10.
     */
    int status = 0;

    boolean active = true;

    PasswordReadyListener listener = null;
    WriteListener writeListener = null;
    ErrorListener errorListener = null;

    public SendPasswordThread(WriteListener writeListener, ErrorListener errorListener, PasswordReadyListener listener, SequencerDevice device) {
        super("SendPasswordThread");
        this.writeListener = writeListener;
        this.errorListener = errorListener;
        this.listener = listener;
        this.device = device;
        device.addChangeListener(this);
    }

    @Override
    public void dataChanged(Object source, int type) {
        // the device reports an accepted password
        if (type == 1015) {
            status = 10;
        }

    }

    @Override
    public void run() {
        SequencerConnectPasswordWriter writer = new SequencerConnectPasswordWriter(device);
        BasicReader.startReader(writeListener, errorListener, writer);

        // wait at most 100 * 200 ms for the writer to finish
        int count = 0;
        while (writer.isActive() && count++ < 100) {
            try {
                sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A 1015 event that arrives during this 20 ms pause still sets status, because the
        // listener is removed only afterwards.
        try {
            sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        device.removeChangeListener(this);
        // When Main.getType() returns 1, status becomes 10 whatever the device replied.
        if (Main.getType() == 1) {
            System.err.println("Passwort immer OK, da Defaultversion");
            status = 10;
        }
        listener.passwordCheckReady(this, status);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
