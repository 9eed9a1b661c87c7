/*
 * Input panel for a Socomec M-Bus device whose sub-panels are built on first request and then
 * cached. The list holds a data panel, a parameter panel, a firmware panel and, when the database
 * is active and job 0 of the device's DB device exists, a job panel. The parameter panel gets a
 * reference back to this panel so a successful baud write can update it.
 */
package torronex.Gui.Device.MBusSocomec;

import torronex.Device.Common.DBHandler;
import torronex.Device.MBusSocmec.MBusSocomecDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class MBusSocomecInputPanel extends DeviceInputPanel {

	private static final long serialVersionUID = 3412655986612546840L;
	BorderLayout borderLayout1 = new BorderLayout();
	MBusSocomecDevice device = null;
	JobInputPanel jobInputPanel = null;

	/**
	 * Read once in the constructor; later changes in database state do not add or remove the job
	 * panel.
	 */
	boolean dbActive = false;

	public MBusSocomecInputPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MBusSocomecInputPanel(MainFrame frame, BasicMainPanel panel, MBusSocomecDevice device) {
		super(frame, panel, device);
		this.device = device;
		dbActive = DBHandler.getDefault().isActive();
	}

	@Override
	public ArrayList<DeviceSubPanel> subPanels() {
		// Built only on the first call; later calls return the same cached list.
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new MBusPanel(frame, panel, device));
			MBusParaPanel m = new MBusParaPanel(frame, panel, device);
			m.setDeviceInputPanel(this);
			subPanels.add(m);

			subPanels.add(new MBusFirmwarePanel(frame, panel, device));

			try {
				// Short-circuit order means getDBDevice and getJob are not called when the
				// database is inactive; if one throws, the exception is printed and the first
				// three panels stay.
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
		setLayout(borderLayout1);

	}

	@Override
	public void connectionWasClosed() {
	}
}
