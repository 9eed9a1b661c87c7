/*
 * Input panel for an SML device that builds its sub-panels on first request. The list always holds
 * a meter data panel. It also gets a job panel when the database was active at construction and
 * the device's database entry returns a job for index 0.
 */
package torronex.Gui.Device.SML;

import torronex.Device.Common.DBHandler;
import torronex.Device.SML.SMLDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class SMLInputPanel extends DeviceInputPanel {

	private static final long serialVersionUID = 8240706127378001384L;

	BorderLayout borderLayout1 = new BorderLayout();

	SMLDevice device = null;
	JobInputPanel jobInputPanel = null;
	boolean dbActive = false;

	public SMLInputPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public SMLInputPanel(MainFrame frame, BasicMainPanel panel,
			SMLDevice device) {
		super(frame, panel, device);
		this.device = device;
		// Database state is read once here and is not checked again when the sub-panels are built.
		dbActive = DBHandler.getDefault().isActive();		
	}

	public ArrayList<DeviceSubPanel> subPanels() {
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new SMLDataPanel(frame,panel,device));
			try {
				// Any exception from the database lookup is only printed, which leaves the list
				// with just the data panel.
				if (dbActive && device.getDBDevice()!=null && device.getDBDevice().getJob(0) != null) {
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

  public void connectionWasClosed(){}

}
