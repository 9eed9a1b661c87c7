/*
 * Background thread that builds, configures and shows the online frame. The caller can use
 * getOptoLogOnlineFrame to wait briefly for the frame to exist. The demo flag is set only through
 * the four-argument constructor.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Device.OptoLog.Online.OptoLogOnlineFrame;
import torronex.Gui.MainFrame;

class StartThread extends Thread {
	OptoLogOnlinePanel p = null;
	OptoLogOnlineFrame onlineFrame = null;
	OptoLogDevice device = null;
	boolean demo = false;
	MainFrame frame = null;

	public StartThread(MainFrame frame, OptoLogDevice device, OptoLogOnlinePanel p) {
		this.frame = frame;
		this.p = p;
		this.device = device;
	}

	public StartThread(MainFrame frame, OptoLogDevice device, OptoLogOnlinePanel p, boolean demo) {
		this.frame = frame;
		this.p = p;
		this.device = device;
		this.demo = demo;
	}

	/**
	 * Polls up to 10 times at 100 ms, so it waits about one second at most, and returns null if
	 * run has not yet assigned the frame.
	 */
	public OptoLogOnlineFrame getOptoLogOnlineFrame() {
		int i = 0;
		while (onlineFrame == null && i < 10) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
			}
			i++;
		}
		return onlineFrame;
	}

	public void run() {
		// The field is assigned as soon as the frame is constructed, so a waiting caller can get
		// the frame before it is configured or visible.
		onlineFrame = new OptoLogOnlineFrame(frame, device);
		onlineFrame.setTitle("Online");
		onlineFrame.pack();
		onlineFrame.setOptoLogOnlinePanel(p);
		onlineFrame.setBounds(100, 50, 800, 600);
		if (demo){
			onlineFrame.setInDemoMode();
		}
		onlineFrame.setVisible(true);
	}
}
