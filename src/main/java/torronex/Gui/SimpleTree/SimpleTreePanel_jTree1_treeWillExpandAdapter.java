/*
 * Before a node opens, its will-expand event goes to the panel, which loads the node's children
 * and reloads it in the model. Collapse events do nothing.
 */
package torronex.Gui.SimpleTree;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class SimpleTreePanel_jTree1_treeWillExpandAdapter implements TreeWillExpandListener {
	SimpleTreePanel adaptee;

	SimpleTreePanel_jTree1_treeWillExpandAdapter(SimpleTreePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void treeWillCollapse(TreeExpansionEvent e) {
	}

	public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
		adaptee.jTree1_treeWillExpand(e);
	}

}
