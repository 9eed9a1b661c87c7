/*
 * Forwards OK button events to ProEnergyPasswordDialog.jBOK_actionPerformed, which checks the
 * entered password and unlocks write or relay access.
 */
package torronex.Gui.AddressBook.ProEnergy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordDialog_jBOK_actionAdapter implements ActionListener
{
  private ProEnergyPasswordDialog adaptee;
  PasswordDialog_jBOK_actionAdapter(ProEnergyPasswordDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBOK_actionPerformed(e);
  }
}
