/*
 * Counts seconds up to the given limit and then calls close() on the panel, unless stopIt() was
 * called first; reset() restarts the count, and a limit of zero or less never closes the panel.
 */
package torronex.Gui.Device;

public class AutoCloseThread extends Thread {
	private boolean active = true;
	DeviceInputPanel panel = null;
	int time = 0;
	int currentTime = 0;

	public AutoCloseThread(DeviceInputPanel panel, int i) {
		this.panel = panel;
		time = i;
	}

	@Override
	public void run() {
		if (time > 0) {
			while (active && currentTime < time) {
				currentTime++;
				try {
					sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			if (active)
				panel.close();
		}
	}

	public void reset() {
		currentTime = 0;
	}

	public void stopIt() {
		this.active = false;
	}
}
