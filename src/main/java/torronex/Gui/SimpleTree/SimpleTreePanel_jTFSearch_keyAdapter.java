/*
 * Passes key presses in the search field to the panel, where Enter starts a search and enables
 * both buttons.
 */
package torronex.Gui.SimpleTree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SimpleTreePanel_jTFSearch_keyAdapter extends KeyAdapter {
	SimpleTreePanel adaptee;

	SimpleTreePanel_jTFSearch_keyAdapter(SimpleTreePanel adaptee) {
		this.adaptee = adaptee;
	}

	public void keyPressed(KeyEvent e) {
		adaptee.jTFSearch_keyPressed(e);
	}

}
