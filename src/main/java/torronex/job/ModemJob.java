/*
 * Background thread that sends queued SMS messages through one modem. initDefault keeps one shared
 * instance: it stops any previous one, waits a second, then starts a new thread for the given
 * modem. run checks the modem, then about every five seconds drains messageList through
 * checkSMSMessage, which starts an SMSModemDialer per message and waits until dialFinished sets
 * ready or 30 seconds pass. Modem output and errors go on to the optional write and error
 * listeners, and stopIt clears active so the loop ends and the modem is closed.
 */
package torronex.job;

import torronex.Log.LogCenter;
import torronex.Log.LogData;
import torronex.Modem;
import torronex.PortOwner;
import torronex.SMS.SMSMessage;
import torronex.SMS.SMSModemDialer;
import torronex.Tools.DataChangeListener;
import torronex.Tools.DialerListener;
import torronex.Tools.ErrorListener;
import torronex.Tools.WriteListener;

import java.util.ArrayList;

public class ModemJob extends Thread
    implements DialerListener, WriteListener, ErrorListener,
    PortOwner {

	/**
	 * Cleared by stopIt from another thread; run and checkSMSMessage test it before each wait so
	 * the thread winds down at the next check.
	 */
	boolean active = true;

    static ModemJob defaultModemJob = null;
    WriteListener writeListener = null;
    ErrorListener errorListener = null;
    ArrayList<DataChangeListener> changeListenerList = null;
    ArrayList<SMSMessage> messageList = new ArrayList<>();
    Modem modem = null;
    boolean ready = false;
    SMSModemDialer smsDialer = null;

    /**
     * Creates a job with no modem; run needs the modem set by the other constructor.
     */
    public ModemJob() {
        super("DemoModemJob");

    }

    /**
     * Registers this job as the modem's write and error listener, so modem output reaches write
     * and writeError below.
     */
    public ModemJob(Modem modem) {
        super("ModemJob");
        this.modem = modem;
        modem.setWriteListener(this);
        modem.setErrorListener(this);
    }

    public String getOwnerName() {
        return "ModemJob";
    }

    /**
     * The one-second pause gives the old thread a chance to see active cleared; it does not wait
     * for that thread to end, and its own sleeps last up to 3 s.
     */
    public static ModemJob initDefault(Modem modem) {

        if (defaultModemJob != null) {
            defaultModemJob.stopIt();
            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        defaultModemJob = new ModemJob(modem);
        defaultModemJob.start();

        return defaultModemJob;
    }

    public static ModemJob getDefault() {
        return defaultModemJob;
    }

    /**
     * Messages are only queued here; the job thread sends them on its next pass.
     */
    public void add(SMSMessage message) {
        messageList.add(message);
    }

    public void write(Object source, String text) {
        if (writeListener != null) {
            writeListener.write(source, text);
        }
    }

    public void writeError(Object source, int type, String text) {
        if (errorListener != null) {
            errorListener.writeError(source, type, text);
        }
    }

    public void addChangeListener(DataChangeListener listener) {
        if (changeListenerList == null) {
            changeListenerList = new ArrayList<>();
        }
        if (!changeListenerList.contains(listener)) {
            changeListenerList.add(listener);
        }
    }

    public void stopIt() {
        active = false;
    }

    public void setWriteListener(WriteListener writeListener) {
        this.writeListener = writeListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void run() {

        int err = 0;
        try {
            // check returns 0 on success. A non-zero code or an exception only prints the modem's
            // name, init strings and port, and the job still enters the send loop.
            err = modem.check(this);

	           if (err != 0) {
	               System.err.println("Modem error:" + err);

	               if (modem != null) {
	                   System.err.println("Modem:" + modem.getName());
	                   System.err.println("Init 1:" + modem.getFirstInit());
	                   System.err.println("Init 2:" + modem.getSecInit());
	                   System.err.println("Init 3:" + modem.getThirdInit());

	                   if (modem.getPort() != null) {
	                       System.err.println("Port:" + modem.getPort().getName());
	                   }

	               }
	              
	           }
        }
        catch (Exception ex1) {
            System.err.println("Modem:" + err);
              ex1.printStackTrace();
        }

        modem.setTimeOut(1000);

        LogCenter.getDefault().add(LogData.JOB_TEXT, modem.getPort(), "START MODEM JOB:" + modem.getPort().getName());
        // Each pass waits 3 s, sends all queued messages, then waits 2 s; an exception in a pass
        // is printed and the loop goes on.
        while (active) {
            try {
                if (active) {
                    this.sleep(3000);
                    checkSMSMessage();
                }
                if (active) {
                    this.sleep(2000);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // Reached only after stopIt; the modem is released under this job as owner.
        modem.close(this);
        LogCenter.getDefault().add(LogData.JOB_TEXT, modem.getPort(), "END MODEM JOB:" + modem.getPort().getName());
    }

    /**
     * Messages are sent newest first, walking the list from the end so that removing index i
     * leaves the lower indexes valid. Each message is removed after its wait whether or not the
     * dialer finished, so a message with no answer is not sent again. Example: three queued
     * messages are sent as index 2, 1, 0, each taking up to about 31 s.
     */
    public void checkSMSMessage() {
        if (messageList.size() > 0) {
            SMSMessage message = null;
            int count = 0;

            for (int i = messageList.size() - 1; i >= 0 && active; i--) {
                message = messageList.get(i);

                smsDialer = new SMSModemDialer(modem, message.getTelephone(),
                                               message.getText());
                smsDialer.setDialerListener(this);
                smsDialer.start();
                count = 0;
                ready = false;
                // ready is set by dialFinished from the dialer; the wait gives up after 30
                // one-second sleeps or when the job is stopped.
                while (! ready && count++ < 30 && active) {
                    try {
                         this.sleep(1000);
                    }
                    catch (InterruptedException ex) {
                    }
                }

                messageList.remove(i);

                  if (active) {
                    try {
                        this.sleep(1000);
                    }
                    catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    /**
     * Callback from the dialer: drops the dialer and releases the wait loop in checkSMSMessage.
     */
    public void dialFinished(int status) {
        smsDialer.setDialerListener(null);
        smsDialer = null;
        ready = true;
    }

    /**
     * Returns the last 7 characters, or null when text has 7 or fewer; e.g. "+49123456789" gives
     * "3456789".
     */
    public String getLast(String text) {
        String ret = null;
        if (text.length() > 7) {
            int x1 = text.length();
            ret = text.substring(x1 - 7, x1);
        }
        return ret;
    }

    public void connectionClosed() {

    }

}
