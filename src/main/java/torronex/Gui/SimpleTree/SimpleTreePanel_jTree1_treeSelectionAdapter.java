/*
 * Passes the tree's selection events to the panel, which notifies listeners only when the selected
 * object differs from before.
 */
package torronex.Gui.SimpleTree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class SimpleTreePanel_jTree1_treeSelectionAdapter implements TreeSelectionListener {
	SimpleTreePanel adaptee;

	SimpleTreePanel_jTree1_treeSelectionAdapter(SimpleTreePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(TreeSelectionEvent e) {
		adaptee.jTree1_valueChanged(e);
	}

}
