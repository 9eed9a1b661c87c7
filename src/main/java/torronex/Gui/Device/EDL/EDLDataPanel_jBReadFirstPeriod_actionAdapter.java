/*
 * Passes the first-period button's ActionEvent to EDLDataPanel.jBReadFirstPeriod_actionPerformed,
 * which starts the reader for the device's first period.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBReadFirstPeriod_actionAdapter implements ActionListener
{
	private EDLDataPanel adaptee;
	EDLDataPanel_jBReadFirstPeriod_actionAdapter(EDLDataPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBReadFirstPeriod_actionPerformed(e);
	}
}
