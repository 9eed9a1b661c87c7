/*
 * Forwards each new-button click to jBNew_actionPerformed of the ModemMainPanel passed to the
 * constructor.
 */
package torronex.Gui.Modem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModemMainPanel_jBNew_actionAdapter implements ActionListener
{
  private ModemMainPanel adaptee;
  ModemMainPanel_jBNew_actionAdapter(ModemMainPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBNew_actionPerformed(e);
  }
}
