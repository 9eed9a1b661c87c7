/*
 * Forwards the Close button's action events to BeispielFrame.jBClose_actionPerformed, which calls
 * closeTree on the frame's tree panel.
 */
package torronex.Gui.SimpleTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BeispielFrame_jBClose_actionAdapter implements ActionListener {
   BeispielFrame adaptee;
   BeispielFrame_jBClose_actionAdapter(BeispielFrame adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jBClose_actionPerformed(e);
   }
}
