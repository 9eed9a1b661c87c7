/*
 * Registered on jBReadTime in VidaDataPanel.jbInit, it passes each action event to that panel's
 * jBReadTime_actionPerformed, which starts the date reader.
 */
package torronex.Gui.Device.Vida;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action Listener für den TimeButton
*/

class VidaDataPanel_jBReadTime_actionAdapter implements ActionListener
{
  private VidaDataPanel adaptee;

  VidaDataPanel_jBReadTime_actionAdapter(VidaDataPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
  	adaptee.jBReadTime_actionPerformed(e);
  }
}
