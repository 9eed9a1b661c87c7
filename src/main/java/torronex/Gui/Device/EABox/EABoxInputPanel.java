package torronex.Gui.Device.EABox;

import torronex.Device.Common.DBHandler;
import torronex.Device.EABox.EABoxDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;

/**
 * Builds and caches the sub-panels for one EABoxDevice the first time subPanels is called. The
 * data panel and the init panel are each linked with this panel as device address change listeners
 * in both directions. Some panels are added only depending on a local EABOX.BIN file, the
 * application type from Main.getType, or a database job for the device.
 */
public class EABoxInputPanel extends DeviceInputPanel {

	private static final long serialVersionUID = -4033801620065204935L;
	BorderLayout borderLayout1 = new BorderLayout();
	EABoxDevice device = null;
	JobInputPanel jobInputPanel = null;
	/**
	 * This is read once in the constructor, so later changes to the database state have no effect
	 * on this panel.
	 */
	boolean dbActive = false;

	public EABoxInputPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public EABoxInputPanel(MainFrame frame, BasicMainPanel panel,
			EABoxDevice device) {
		super(frame, panel, device);
		this.device = device;
		dbActive = DBHandler.getDefault().isActive();
	}

	public ArrayList<DeviceSubPanel> subPanels() {
		// The list is built only once, so the file, type and database conditions are checked only
		// on the first call, and later calls return the same list.
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			EABoxDataPanel p = new EABoxDataPanel(frame, panel, device);
			// Registers the data panel and this panel as each other's device address change
			// listeners.
			setDeviceAddressChangeListener(p);
			p.setDeviceAddressChangeListener(this);
			subPanels.add(p);
			subPanels.add(new EABoxRelaisPanel(frame, panel, device));
			subPanels.add(new EABoxLPPanel(frame, panel, device));
			subPanels.add(new EABoxMeterPanel(frame, panel, device));
			subPanels.add(new EABoxTimerPanel(frame, panel, device));
			subPanels.add(new EABoxTimerParaPanel(frame, panel, device));
			subPanels.add(new EABoxEventPanel(frame, panel, device));
			subPanels.add(new EABoxUpdatePanel(frame, panel, device));
			// monitor and init panels only with a local EABOX.BIN or for application type 1
			if (new File("EABOX.BIN").exists() || Main.getType() == Main.COMSERVER_DEFAULT) {
				subPanels.add(new EABoxMonitorPanel(frame, panel, device));
				EABoxMetopaInitPanel p_m = new EABoxMetopaInitPanel(frame,
						panel, device);
				setDeviceAddressChangeListener(p_m);
				p_m.setDeviceAddressChangeListener(this);
				subPanels.add(p_m);
			}
			subPanels.add(new EABoxWatchDogPanel(frame, panel, device));
			if (Main.getType() == Main.COMSERVER_CAMPING	|| Main.getType() == Main.COMSERVER_CAMPING_DEMO) {
				subPanels.add(new EABoxMeterNamePanel(frame, panel, device));
			}
			subPanels.add(new EABoxTimeOutPanel(frame, panel, device));
			try {
				// The job panel is added only when the database is active, the device has a
				// database device, and job 0 exists. If any lookup throws, the exception is
				// printed, the job panel is left out, and the panels already added are kept.
				if (dbActive && (device.getDBDevice() != null)
						&& (device.getDBDevice().getJob(0) != null)) {
					jobInputPanel = new JobInputPanel(frame, device
							.getDBDevice());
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

	/**
	 * Closing the connection needs no action here.
	 */
	public void connectionWasClosed() {
	}
}
