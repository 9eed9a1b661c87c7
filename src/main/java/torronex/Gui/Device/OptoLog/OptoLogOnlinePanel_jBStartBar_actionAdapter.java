/*
 * Forwards each action event from the Bargraph button, unchanged, to jBStartBar_actionPerformed on
 * the OptoLogOnlinePanel given to its constructor.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogOnlinePanel_jBStartBar_actionAdapter implements ActionListener{
	private OptoLogOnlinePanel adaptee;
	OptoLogOnlinePanel_jBStartBar_actionAdapter(OptoLogOnlinePanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBStartBar_actionPerformed(e);
	}
}
