/*
 * Registered on jBWriteIdentifier in VidaDataPanel.jbInit, it passes each action event from that
 * button to the panel's jBWriteIdentifier_actionPerformed, unchanged.
 */
package torronex.Gui.Device.Vida;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener für den IdentifierButton
*/

class VidaDataPanel_jBWriteIdentifier_actionAdapter implements ActionListener
{
  private VidaDataPanel adaptee;

  VidaDataPanel_jBWriteIdentifier_actionAdapter(VidaDataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
  	adaptee.jBWriteIdentifier_actionPerformed(e);
  }
}
