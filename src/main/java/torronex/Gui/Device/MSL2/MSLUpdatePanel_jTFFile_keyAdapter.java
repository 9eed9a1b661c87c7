/*
 * Extends KeyAdapter, so key presses and typed keys are ignored and only key releases reach
 * jTFFile_keyReleased of the panel fixed at construction.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards key releases in the file field to the owning panel.
 */
class MSLUpdatePanel_jTFFile_keyAdapter extends KeyAdapter {
    private MSL2UpdatePanel adaptee;

    MSLUpdatePanel_jTFFile_keyAdapter(MSL2UpdatePanel adaptee) {
	this.adaptee = adaptee;
    }

    public void keyReleased(KeyEvent e) {
	adaptee.jTFFile_keyReleased(e);
    }
}
