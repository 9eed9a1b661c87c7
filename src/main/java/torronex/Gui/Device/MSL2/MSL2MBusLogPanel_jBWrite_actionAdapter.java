/*
 * Forwards each action event from the button it is attached to into
 * MSL2MBusLogPanel.jBWrite_actionPerformed on the panel passed to its constructor.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL2MBusLogPanel_jBWrite_actionAdapter implements ActionListener {
   private MSL2MBusLogPanel adaptee;

   MSL2MBusLogPanel_jBWrite_actionAdapter(MSL2MBusLogPanel adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.jBWrite_actionPerformed(e);
   }
}
