/*
 * Declares one callback, keyTyped, that receives a KeyEvent.
 */
package torronex.Gui.Terminal;

import java.awt.event.KeyEvent;

public interface MyKeyListener{

	void keyTyped(KeyEvent e);

}
