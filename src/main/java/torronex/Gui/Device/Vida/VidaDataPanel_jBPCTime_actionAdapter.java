/*
 * Registered on jBPCTime in VidaDataPanel.jbInit, it passes each action event to that panel's
 * jBPCTime_actionPerformed, which writes the PC time.
 */
package torronex.Gui.Device.Vida;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener für den PCTimeButton
*/

class VidaDataPanel_jBPCTime_actionAdapter implements ActionListener
{
  private VidaDataPanel adaptee;

  VidaDataPanel_jBPCTime_actionAdapter(VidaDataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
  	adaptee.jBPCTime_actionPerformed(e);
  }
}
