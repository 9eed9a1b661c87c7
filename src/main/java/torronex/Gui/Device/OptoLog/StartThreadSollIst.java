/*
 * Background thread that builds and shows the target/actual online frame at 800×600 with its panel
 * attached. getOptoLogOnlineSollIstFrame lets the caller wait briefly for the frame to be created.
 */
package torronex.Gui.Device.OptoLog;

import torronex.Device.OptoLog.OptoLogDevice;
import torronex.Gui.Device.OptoLog.OnlineSollIst.OptoLogOnlineSollIstFrame;
import torronex.Gui.MainFrame;

class StartThreadSollIst extends Thread {
	OptoLogOnlineSollIstPanel p = null;
	OptoLogOnlineSollIstFrame onlineFrame = null;
	OptoLogDevice device = null;
	MainFrame frame=null;

	public StartThreadSollIst(MainFrame frame, OptoLogDevice device, OptoLogOnlineSollIstPanel p) {
		this.frame = frame;
		this.p = p;
		this.device = device;
	}

	/**
	 * Waits at most 10 × 100 ms; returns null if the frame has not been constructed by then.
	 */
	public OptoLogOnlineSollIstFrame getOptoLogOnlineSollIstFrame() {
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
		onlineFrame = new OptoLogOnlineSollIstFrame(frame, device);
		onlineFrame.setTitle("Online");
		onlineFrame.pack();
		onlineFrame.setOptoLogOnlineSollIstPanel(p);
		onlineFrame.setBounds(100, 50, 800, 600);
		onlineFrame.setVisible(true);
	}
}
