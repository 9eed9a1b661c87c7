/*
 * Registered on jBReadIdentifier in VidaDataPanel.jbInit, it passes each action event to that
 * panel's jBReadIdentifier_actionPerformed, which starts the gateway reader.
 */
package torronex.Gui.Device.Vida;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener für den IdentifierButton
*/

class VidaDataPanel_jBReadIdentifier_actionAdapter implements ActionListener
{
  private VidaDataPanel adaptee;

  VidaDataPanel_jBReadIdentifier_actionAdapter(VidaDataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
  	adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
