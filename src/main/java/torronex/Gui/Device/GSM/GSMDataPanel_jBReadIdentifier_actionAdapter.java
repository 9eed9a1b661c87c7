/*
 * Forwards clicks on the read-identifier button to GSMDataPanel, which starts a new identifier
 * reader for the device.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GSMDataPanel_jBReadIdentifier_actionAdapter implements ActionListener
{
  private GSMDataPanel adaptee;
  GSMDataPanel_jBReadIdentifier_actionAdapter(GSMDataPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBReadIdentifier_actionPerformed(e);
  }
}
