/*
 * An input panel for a Modbus device that builds its tabs on first request. The list always starts
 * with a ModBusPanel for configuration. A JobInputPanel is added only when the database handler
 * was active at construction time and the device's database record has a job at index 0.
 */
package torronex.Gui.Device.ModBus;

import torronex.Device.Common.DBHandler;
import torronex.Device.ModBus.ModBusDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

/** eingabepanel für modbus device */
public class ModBusInputPanel extends DeviceInputPanel
{
	private static final long serialVersionUID = 3412655986612546840L;

	BorderLayout borderLayout1 = new BorderLayout();

	ModBusDevice device = null;

	JobInputPanel jobInputPanel = null;

	/**
	 * Taken once from DBHandler in the three-argument constructor; the no-argument constructor
	 * leaves it false, so no job tab appears.
	 */
	boolean dbActive = false;

	public ModBusInputPanel()
	{
		super();
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** konstruktor */
	public ModBusInputPanel(MainFrame frame, BasicMainPanel panel,
			ModBusDevice device)
	{
		super(frame, panel, device);
		this.device = device;

		dbActive = DBHandler.getDefault().isActive();
	}

	// init gui objekte
	public ArrayList<DeviceSubPanel> subPanels()
	{
		// Built on the first call only; later calls return the same list, so each tab is created
		// once per panel.
		if (subPanels == null) {
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new ModBusPanel(frame, panel, device));

			if (dbActive) {			
				try {
					// Both the database record and its first job must exist; without either, only
					// the configuration tab is shown.
					if (device.getDBDevice() != null && device.getDBDevice().getJob(0) != null) { 
						jobInputPanel = new JobInputPanel(frame,
								device.getDBDevice());
						subPanels.add(jobInputPanel);
					}
				} catch (Exception e) {
					// A failure while looking up the job is printed, and the list keeps the
					// configuration tab it already holds.
					e.printStackTrace();
				}
			}
		}

		return subPanels;
	}

	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
	}

	public void connectionWasClosed()
	{

	}

}
