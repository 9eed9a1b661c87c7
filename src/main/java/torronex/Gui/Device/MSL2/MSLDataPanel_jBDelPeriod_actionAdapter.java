/*
 * Forwards each action event from the button it is attached to to jBDelPeriod_actionPerformed of
 * the MSL2DataPanel given at construction.
 */
package torronex.Gui.Device.MSL2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLDataPanel_jBDelPeriod_actionAdapter implements ActionListener {

  private MSL2DataPanel adaptee;

  MSLDataPanel_jBDelPeriod_actionAdapter(MSL2DataPanel adaptee) {
    this.adaptee = adaptee;

  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelPeriod_actionPerformed(e);
  }
}
