/*
 * Base for panels that edit one BasicDevice inside a MainFrame and a BasicMainPanel. Subclasses
 * supply the lifecycle (init, save, activation, listener removal) and react to dataChanged
 * notifications. The base class only stores the three references and offers lenient parsing of
 * numbers typed into text fields.
 */
package torronex.Gui.Device;

import torronex.Device.Common.BasicDevice;
import torronex.Gui.Common.BasicMainPanel;
import torronex.Gui.Common.MyTextField;
import torronex.Gui.MainFrame;

import javax.swing.JPanel;

public abstract class DeviceSubPanel extends JPanel
{
	protected MainFrame frame = null;
	protected BasicMainPanel panel = null;
	protected BasicDevice device = null;

	public DeviceSubPanel()
	{
	}

	/**
	 * The no-argument constructor leaves frame, panel and device null, so subclasses built that
	 * way must not rely on them.
	 */
	public DeviceSubPanel(MainFrame frame, BasicMainPanel panel,
			BasicDevice device)
	{
		super();
		this.frame = frame;
		this.device = device;
		this.panel = panel;
	}

	public abstract void init();

	public abstract void initComponents();

	public abstract void save();

	public abstract void dataChanged(Object sender, int type);

	public abstract void setInActive();

	public abstract void setActive();
	
	public abstract String getPanelName();

	public abstract void removeListener();

	public void panelGetFocus()
	{
	}

	public void panelLostFocus()
	{
	}

	public double getDouble(MyTextField t)
	{
		// A decimal comma is turned into a point, so "3,5" parses to 3.5; empty or non-numeric
		// text prints a stack trace and yields 0.0.
		String s = t.getText().trim().replace(",", ".");

		double d = 0;
		
		try
		{
			d = Double.parseDouble(s);
		} catch (NumberFormatException ex)
		{
			ex.printStackTrace();
			d = 0.0;
		}

		return d;
	}

	public int getInt(MyTextField t)
	{
		// The same comma replacement is applied, but Integer.parseInt rejects the resulting point:
		// "12" gives 12, while "1,5" becomes "1.5", fails and yields 0.
		String s = t.getText().trim().replace(",", ".");

		int d = 0;
		
		try
		{
			d = Integer.parseInt(s);
		} catch (NumberFormatException ex)
		{
			ex.printStackTrace();
			d = 0;
		}

		return d;
	}
}
