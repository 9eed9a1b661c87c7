/*
 * Relays each ActionEvent unchanged to jBDelPeriod_actionPerformed of the EABoxMetopaInitPanel
 * passed to its constructor.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxMetopaInitPanel_jBDelPeriod_actionAdapter implements ActionListener {
  private EABoxMetopaInitPanel adaptee;
 
  EABoxMetopaInitPanel_jBDelPeriod_actionAdapter(EABoxMetopaInitPanel adaptee) {
    this.adaptee = adaptee;
  }
  
  public void actionPerformed(ActionEvent e) {
    adaptee.jBDelPeriod_actionPerformed(e);
  }
}
