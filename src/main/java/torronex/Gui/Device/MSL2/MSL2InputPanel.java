/*
 * Builds, once and on demand, the ordered list of sub-panels shown for an MSL2 device. Most panels
 * are always present; others depend on Main.getType(), on device.useEvents() and on the database
 * holding a job for the device. A few panels are linked to one another before being added: the
 * data panel with this panel as address-change listeners, and the M-Bus log panel with the config
 * panel.
 */
package torronex.Gui.Device.MSL2;

import torronex.Device.Common.DBHandler;
import torronex.Device.MSL2.MSL2Device;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.Device.MSL2.MBus.MSL2MBusChannelPanel;
import torronex.Gui.MainFrame;
import torronex.Main;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class MSL2InputPanel extends DeviceInputPanel {
	BorderLayout borderLayout1 = new BorderLayout();
	
	MSL2Device device = null;
	JobInputPanel jobInputPanel = null;
	boolean dbActive = false;

	public MSL2InputPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MSL2InputPanel(MainFrame frame, BasicMainPanel panel,
			MSL2Device device) {
		super(frame, panel, device);
		this.device = device;
		// Database activity is read once here, so later changes in DBHandler are not seen when
		// subPanels builds the list.
		dbActive = DBHandler.getDefault().isActive();
	}
	
	public ArrayList<DeviceSubPanel> subPanels() {
		// The list is built on the first call only; later calls return the same list, so none of
		// the conditions below are checked again.
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();

			MSL2DataPanel p = new MSL2DataPanel(frame, panel, device);
			// The data panel and this panel register each other as listeners for device address
			// changes.
			setDeviceAddressChangeListener(p);
			p.setDeviceAddressChangeListener(this);
			subPanels.add(p);
			if (Main.getType() == Main.COMSERVER_URBANA || Main.getType() == Main.COMSERVER_DEFAULT) {
				subPanels.add(new MSL2TranzparentPanel(frame, panel, device));
			}
			subPanels.add(new MSL2RelaisPanel(frame, panel, device));
			subPanels.add(new MSL2MeterPanel(frame, panel, device));
			subPanels.add(new MSL2LPPanel(frame, panel, device));
			subPanels.add(new MSL2MBusHeaderPanel(frame, panel, device));
			subPanels.add(new MSL2MBusPanel(frame, panel, device));
			subPanels.add(new MSL2AnalogPanel(frame, panel, device));
			MSL2ConfigPanel msl2ConfigPanel = new MSL2ConfigPanel(frame, panel, device);
			MSL2MBusLogPanel msl2MBusLogPanel = new MSL2MBusLogPanel(frame, panel, device);
			// The log and config panels hold references to each other; the log panel is added
			// first, so it comes before the config panel in the list.
			msl2MBusLogPanel.setMsl2ConfigPanel(msl2ConfigPanel);
			msl2ConfigPanel.setMsl2MBusLogPanel(msl2MBusLogPanel);
			subPanels.add(msl2MBusLogPanel);
			subPanels.add(msl2ConfigPanel);
			subPanels.add(new MSL2UpdatePanel(frame, panel, device));
			subPanels.add(new MSL2SMSPanel(frame, panel, device));
			subPanels.add(new ParaPanel(frame, panel, device));
			if(device.useEvents()) {
				// The event tab appears only when the device reports that it uses events.
				subPanels.add(new MSL2EventPanel(frame, panel, device));
			}
			if (Main.getType() == Main.COMSERVER_DEFAULT || Main.getType() == Main.COMSERVER_EWE || Main.getType() == Main.COMSERVER_VIDA || Main.getType() == Main.COMSERVER_FO ||Main.getType() == Main.COMSERVER_CYNOX) {
				subPanels.add(new MSL2MBusChannelPanel(frame, panel, device));
			}
			if (Main.getType() == Main.COMSERVER_DEFAULT) {
				subPanels.add(new MSL2AnalogConfigPanel(frame, panel, device));
			}
			subPanels.add(new MSL2TimeOutPanel(frame, panel, device));
			try {
				// A job tab is added only when the database is active and the device's database
				// entry has a job at index 0. An exception is printed and the list is returned
				// without the job tab.
				if(dbActive && device.getDBDevice()!=null && device.getDBDevice().getJob(0)!=null) {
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
