/*
 * Device input panel for an MBusCynoxDevice that builds its list of sub panels on first request:
 * parameters, header and data table. A fourth, job panel is added when the database is active and
 * the device has a database entry with a job at index 0.
 */
package torronex.Gui.Device.MBusCynox;

import torronex.Device.Common.DBHandler;
import torronex.Device.MBusCynox.MBusCynoxDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Device.DeviceInputPanel;
import torronex.Gui.Device.DeviceSubPanel;
import torronex.Gui.Device.Job.JobInputPanel;
import torronex.Gui.MainFrame;

import java.awt.BorderLayout;
import java.util.ArrayList;

public class MBusCynoxInputPanel extends DeviceInputPanel
{
	private static final long serialVersionUID = 3412655986612546840L;
	BorderLayout borderLayout1 = new BorderLayout();
	MBusCynoxDevice device = null;

	JobInputPanel jobInputPanel = null;

	boolean dbActive = false;

	public MBusCynoxInputPanel()
	{
		super();
		try
		{
			jbInit();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public MBusCynoxInputPanel(MainFrame frame, BasicMainPanel panel,
			MBusCynoxDevice device)
	{
		super(frame, panel, device);
		this.device = device;
		// Read once here, so a database that becomes active later does not add the job panel.
		dbActive = DBHandler.getDefault().isActive();
	}

	@Override
	public ArrayList<DeviceSubPanel> subPanels()
	{
		// The list is built only once; later calls return the same instances and do not repeat the
		// database check.
		if (subPanels == null)
		{
			subPanels = new ArrayList<DeviceSubPanel>();
			subPanels.add(new MBusParaPanel(frame, panel, device));
			subPanels.add(new MBusHeaderPanel(frame, panel, device));
			subPanels.add(new MBusPanel(frame, panel, device));

			try
			{
				if (dbActive && device.getDBDevice() != null
						&& device.getDBDevice().getJob(0) != null)
				{
					jobInputPanel = new JobInputPanel(frame, device
							.getDBDevice());
					subPanels.add(jobInputPanel);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return (subPanels);
	}

	@Override
	public void connectionWasClosed()
	{

	}

	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);
	}
}
