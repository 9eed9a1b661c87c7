/*
 * Passes each click of the identifier read button to
 * AD08DataPanel.jBReadIdentifier_actionPerformed, which reads identifier and identification string
 * together.
 */
package torronex.Gui.Device.AD08Frako;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBReadIdentifier_actionAdapter implements ActionListener
{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBReadIdentifier_actionAdapter(AD08DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
