/*
 * Forwards every action event it receives to MainFrame.jMIStartService_actionPerformed on the
 * MainFrame instance passed to its constructor.
 */
package torronex.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_jMIStartService_actionAdapter implements ActionListener {
	private MainFrame adaptee;

	MainFrame_jMIStartService_actionAdapter(MainFrame adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jMIStartService_actionPerformed(e);
	}
}
