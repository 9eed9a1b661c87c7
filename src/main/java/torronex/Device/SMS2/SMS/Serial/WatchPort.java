/*
 * Watchdog thread that calls the control's onPortTimeOut unless setOK is called within the
 * control's start time-out.
 */
package torronex.Device.SMS2.SMS.Serial;

class WatchPort extends Thread {
    PortControl control = null;
    public boolean ok = false;
    static int started = 0;

    public WatchPort(PortControl control) {
        super("WatchPort");
        this.control = control;
        this.setPriority(Thread.MIN_PRIORITY);
    }

    public void setOK() {
        ok = true;
    }

    public void run() {
        try {
            long s = control.getStartTimeOut();
            long t = 0;
            // Polls every 50 ms, so the time-out is measured in 50 ms steps; for example, a
            // time-out of 120 ms gives three sleeps, 150 ms in all.
            while (!ok) {
                if (t < s) {
                    sleep(50);
                    t += 50;
                }
                else {
                    break;
                }
            }
            if (!ok) {
                control.onPortTimeOut();
            }
        }
        catch (InterruptedException ex) {
        }

    }
}
