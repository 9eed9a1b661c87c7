package torronex.Gui.Device.ABB;

import torronex.Device.ABB.ABBDevice;
import torronex.Device.Common.DBHandler;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class ABBInputPanel extends DeviceInputPanel {
	private static final long serialVersionUID = 8240706127378001384L;
	BorderLayout borderLayout1 = new BorderLayout();
	ABBDevice device = null;
	JobInputPanel jobInputPanel = null;
	boolean dbActive = false;

	public ABBInputPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public ABBInputPanel(MainFrame frame, BasicMainPanel panel, ABBDevice device) {
		super(frame, panel, device);
		this.device = device;
		// The database state is read once here, and subPanels relies on this snapshot.
		dbActive = DBHandler.getDefault().isActive();
	}

	/**
	 * The panels are built on the first call and cached. The job panel is added only when the
	 * database is active and the DB device has a job at index 0. If anything fails there, the
	 * error is printed and the four base panels remain.
	 */
	public ArrayList<DeviceSubPanel> subPanels() {
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new ABBDataPanel(frame, panel, device));
			subPanels.add(new ABBLPPanel(frame, panel, device));
			subPanels.add(new ABBVLPanel(frame, panel, device));
			subPanels.add(new ABBRegisterPanel(frame, panel, device));
			
			try {
				if (dbActive && device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) {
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

	}

}
