/*
 * Watchdog thread that polls its ok flag every 50 ms up to the control's start timeout and calls
 * onPortTimeOut if setOK was not called by then.
 */
package torronex;

class WatchPort extends Thread {

	PortControl control = null;

	public boolean ok = false;
	static int started = 0;

	public WatchPort(PortControl control) {
		super("WatchPort");
		this.control = control;
	}

	public void setOK() {
		this.ok = true;
	}

	public void run() {
		try {

			// With a timeout of 1000 ms the loop sleeps at most 20 times; an interrupt ends the
			// wait without the callback.
			long s = control.getStartTimeOut();
			// Wait for ok

			for (long t = 0; !ok && t < s; t += 50) {
				sleep(50);
			}

			if (!ok) {
				control.onPortTimeOut();
			}
		} catch (InterruptedException e) {
		}

	}
}
