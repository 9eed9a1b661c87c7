/*
 * Builds the sub-panels for one U1600 device: U1600DataPanel, U1600ChannelPanel, U1600LPPanel and
 * U1600CommandPanel, in that order, plus a JobInputPanel when the database allows it. The list is
 * created on the first subPanels call and reused afterwards.
 */
package torronex.Gui.Device.U1600;

import torronex.Device.Common.DBHandler;
import torronex.Device.U1600.U1600Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class U1600InputPanel extends DeviceInputPanel {
	private static final long serialVersionUID = 1884928985649331535L;
	BorderLayout borderLayout1 = new BorderLayout();

	U1600Device device = null;
	JobInputPanel jobInputPanel = null;
	boolean dbActive = false;

	public U1600InputPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public U1600InputPanel(MainFrame frame, BasicMainPanel panel, U1600Device device) {
		super(frame, panel, device);
		this.device = device;
		// Database availability is sampled once here, so later changes in DBHandler do not affect
		// which sub-panels subPanels builds.
		dbActive = DBHandler.getDefault().isActive();
	}

	public ArrayList<DeviceSubPanel> subPanels() {
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new U1600DataPanel(frame, panel, device));
			subPanels
					.add(new U1600ChannelPanel(frame, panel, device));
			subPanels.add(new U1600LPPanel(frame, panel, device));
			subPanels.add(new U1600CommandPanel(frame, panel, device));

			try {				
				// The job panel is added only when the database was active at construction and the
				// device has a DB device with a job at index 0. An exception from these checks is
				// printed, and the four device panels are still returned.
				if ((dbActive)&&(device.getDBDevice() != null)&&(device.getDBDevice().getJob(0) != null)) {
					jobInputPanel = new JobInputPanel(frame, device.getDBDevice());
					subPanels.add(jobInputPanel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return subPanels;
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
	}

	public void connectionWasClosed() {
		/* Do nothing */
	}
}
