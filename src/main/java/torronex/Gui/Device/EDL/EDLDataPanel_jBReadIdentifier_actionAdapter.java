/*
 * Passes the read-identifier button's ActionEvent to
 * EDLDataPanel.jBReadIdentifier_actionPerformed, which starts the reader for the device's
 * identifier.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBReadIdentifier_actionAdapter implements ActionListener
{
	private EDLDataPanel adaptee;
	EDLDataPanel_jBReadIdentifier_actionAdapter(EDLDataPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBReadIdentifier_actionPerformed(e);
	}
}
