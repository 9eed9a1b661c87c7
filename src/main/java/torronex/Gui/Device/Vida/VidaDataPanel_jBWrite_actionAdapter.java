/*
 * Registered on jBWrite in VidaDataPanel.jbInit, it passes each action event to that panel's
 * jBWrite_actionPerformed, which writes the field's time.
 */
package torronex.Gui.Device.Vida;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener für den WriteButton
*/

class VidaDataPanel_jBWrite_actionAdapter implements ActionListener
{
  private VidaDataPanel adaptee;

  VidaDataPanel_jBWrite_actionAdapter(VidaDataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
  	adaptee.jBWrite_actionPerformed(e);
  }
}
