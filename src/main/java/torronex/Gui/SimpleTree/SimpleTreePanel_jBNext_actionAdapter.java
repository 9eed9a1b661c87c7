/*
 * Forwards the next-match button's clicks to the panel, which searches first if needed and then
 * steps forward.
 */
package torronex.Gui.SimpleTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimpleTreePanel_jBNext_actionAdapter implements ActionListener {
	private SimpleTreePanel adaptee;

	SimpleTreePanel_jBNext_actionAdapter(SimpleTreePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBNext_actionPerformed(e);
	}

}
