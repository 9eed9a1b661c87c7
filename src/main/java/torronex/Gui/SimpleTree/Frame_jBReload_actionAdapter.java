/*
 * Forwards the Reload button's action events to BeispielFrame.jBReload_actionPerformed, which
 * reloads the tree through test.
 */
package torronex.Gui.SimpleTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Frame_jBReload_actionAdapter implements ActionListener {
   BeispielFrame adaptee;
   Frame_jBReload_actionAdapter(BeispielFrame adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jBReload_actionPerformed(e);
   }
}
