/*
 * Passes the PC-time button's ActionEvent to EDLDataPanel.jBPCTime_actionPerformed, which writes
 * the current system time to the device.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBPCTime_actionAdapter implements ActionListener
{
	private EDLDataPanel adaptee;
	EDLDataPanel_jBPCTime_actionAdapter(EDLDataPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBPCTime_actionPerformed(e);
	}
}
