/*
 * Forwards each save-button click to jBSave_actionPerformed of the ModemMainPanel passed to the
 * constructor.
 */
package torronex.Gui.Modem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModemMainPanel_jBSave_actionAdapter implements ActionListener
{
  private ModemMainPanel adaptee;
  ModemMainPanel_jBSave_actionAdapter(ModemMainPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBSave_actionPerformed(e);
  }
}
