/*
 * Forwards action events from the third feedback-mode radio button to jRBType2_actionPerformed,
 * which clears the other two buttons.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadParaPanel_jRBType2_actionAdapter implements ActionListener
{
	private LoadParaPanel adaptee;
	LoadParaPanel_jRBType2_actionAdapter(LoadParaPanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jRBType2_actionPerformed(e);
	}
}
