/*
 * Forwards action events from the second feedback-mode radio button to jRBType1_actionPerformed,
 * which clears the other two buttons.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadParaPanel_jRBType1_actionAdapter implements ActionListener
{
	private LoadParaPanel adaptee;
	LoadParaPanel_jRBType1_actionAdapter(LoadParaPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jRBType1_actionPerformed(e);
	}
}
