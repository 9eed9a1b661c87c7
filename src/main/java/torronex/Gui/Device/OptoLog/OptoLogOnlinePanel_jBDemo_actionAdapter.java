/*
 * Forwards each action event from the Demo button, unchanged, to jBDemo_actionPerformed on the
 * OptoLogOnlinePanel given to its constructor.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogOnlinePanel_jBDemo_actionAdapter implements ActionListener{
	private OptoLogOnlinePanel adaptee;
	OptoLogOnlinePanel_jBDemo_actionAdapter(OptoLogOnlinePanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBDemo_actionPerformed(e);
	}
}
