/*
 * Forwards each action event from the Online button, unchanged, to jBStart_actionPerformed on the
 * OptoLogOnlinePanel given to its constructor.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptoLogOnlinePanel_jBStart_actionAdapter implements ActionListener{
	private OptoLogOnlinePanel adaptee;
	OptoLogOnlinePanel_jBStart_actionAdapter(OptoLogOnlinePanel adaptee)
	{
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jBStart_actionPerformed(e);
	}
}
