/*
 * Passes the delete-period button's ActionEvent to EDLDataPanel.jBDelPeriod_actionPerformed, which
 * asks for confirmation before deleting.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBDelPeriod_actionAdapter implements ActionListener
{
	private EDLDataPanel adaptee;
	EDLDataPanel_jBDelPeriod_actionAdapter(EDLDataPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBDelPeriod_actionPerformed(e);
	}
}
