/*
 * Passes each click of the identifier write button to
 * AD08DataPanel.jBWriteIdentifier_actionPerformed, which writes the identifier and, if editable,
 * the serial.
 */
package torronex.Gui.Device.AD08Frako;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AD08DataPanel_jBWriteIdentifier_actionAdapter implements ActionListener
{
  private AD08DataPanel adaptee;
  AD08DataPanel_jBWriteIdentifier_actionAdapter(AD08DataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
