/*
 * Background thread that builds and shows the bargraph frame at 1024×768 with the given panel
 * attached. getOptoLogBargraphFrame waits up to about one second for the frame to be created.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Device.OptoLog.Online.Bargraph.OptoLogBargraphFrame;
import torronex.Gui.MainFrame;

class StartThreadBarGraph extends Thread {
	OptoLogOnlinePanel p = null;
	OptoLogBargraphFrame bargraphFrame = null;
	OptoLogDevice device = null;
	boolean demo = false;
	MainFrame frame=null;

	public StartThreadBarGraph(MainFrame frame, OptoLogDevice device, OptoLogOnlinePanel p) {
		this.frame = frame;
		this.p = p;
		this.device = device;
	}

	public StartThreadBarGraph(MainFrame frame, OptoLogDevice device, OptoLogOnlinePanel p, boolean demo) {
		this.frame = frame;
		this.p = p;
		this.device = device;
		this.demo = demo;
	}

	/**
	 * Polls 10 times at 100 ms; returns null if run has not assigned bargraphFrame in that time.
	 */
	public OptoLogBargraphFrame getOptoLogBargraphFrame() {
		int i = 0;
		while (bargraphFrame == null && i < 10) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
			}
			i++;
		}
		return bargraphFrame;
	}

	public void run() {
		// Assigned before pack and setVisible, so the waiter may receive a frame that is not yet
		// shown.
		bargraphFrame = new OptoLogBargraphFrame(frame, device);
		bargraphFrame.setTitle("Bargraph");
		bargraphFrame.pack();
		bargraphFrame.setOptoLogOnlinePanel(p);
		bargraphFrame.setBounds(100, 50, 1024, 768);
		bargraphFrame.setVisible(true);
	}
}
