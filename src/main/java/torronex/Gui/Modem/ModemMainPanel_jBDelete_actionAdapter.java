/*
 * Forwards each delete-button click to jBDelete_actionPerformed of the ModemMainPanel passed to
 * the constructor.
 */
package torronex.Gui.Modem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModemMainPanel_jBDelete_actionAdapter implements ActionListener
{
  private ModemMainPanel adaptee;
  ModemMainPanel_jBDelete_actionAdapter(ModemMainPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBDelete_actionPerformed(e);
  }
}
