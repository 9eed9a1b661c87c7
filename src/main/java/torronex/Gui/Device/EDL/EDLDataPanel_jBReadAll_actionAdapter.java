/*
 * Passes the read-all button's ActionEvent to EDLDataPanel.jBReadAll_actionPerformed, which starts
 * all five readers as one batch.
 */
package torronex.Gui.Device.EDL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EDLDataPanel_jBReadAll_actionAdapter implements ActionListener
{
	private EDLDataPanel adaptee;
	EDLDataPanel_jBReadAll_actionAdapter(EDLDataPanel adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBReadAll_actionPerformed(e);
	}
}
