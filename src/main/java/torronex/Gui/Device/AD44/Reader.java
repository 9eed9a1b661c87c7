/*
 * Background thread that repeatedly asks the panel to read values, waits until ready() is called,
 * then sleeps out the rest of the period; stopIt ends the loop.
 */
package torronex.Gui.Device.AD44;

/**
 * The reader periodically reads the device
 */
class Reader extends Thread {

	AD44InPanel panel = null;

	long period = 0;

	boolean active = true;

	long readyTime = 0;

	public Reader(AD44InPanel panel, long period) {
		super("AD44InPanelReader");
		this.panel = panel;
		this.period = period;
	}

	public void ready() {
		readyTime = System.currentTimeMillis();
	}

	public void run() {
		long startTime = 0;
		long t = 0;

		while (active) {
			readyTime = 0;
			startTime = System.currentTimeMillis();
			if (active) {
				panel.readValues();
			}
			while (active && readyTime == 0) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A period of 5000 ms with a read finishing after 1200 ms leaves t = 3800, slept in 38
			// steps of 100 ms; a read longer than the period starts the next one at once.
			t = period - (readyTime - startTime);
			try {
				while (active && t > 0) {
					t -= 100;
					sleep(100);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopIt() {
		active = false;
	}
}
