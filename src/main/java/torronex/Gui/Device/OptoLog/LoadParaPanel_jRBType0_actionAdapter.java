/*
 * Forwards action events from the first feedback-mode radio button to jRBType0_actionPerformed,
 * which clears the other two buttons.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadParaPanel_jRBType0_actionAdapter implements ActionListener
{
	private LoadParaPanel adaptee;
	LoadParaPanel_jRBType0_actionAdapter(LoadParaPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jRBType0_actionPerformed(e);
	}
}
