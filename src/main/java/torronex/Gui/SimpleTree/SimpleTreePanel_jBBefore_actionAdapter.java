/*
 * Forwards the previous-match button's clicks to the panel, which searches first if needed and
 * then steps back.
 */
package torronex.Gui.SimpleTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SimpleTreePanel_jBBefore_actionAdapter implements ActionListener {
	private SimpleTreePanel adaptee;

	SimpleTreePanel_jBBefore_actionAdapter(SimpleTreePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jBBefore_actionPerformed(e);
	}

}
