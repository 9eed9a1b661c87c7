/*
 * Forwards events of the write-password change button to
 * ProEnergyPasswordDialog.jBChange_actionPerformed, which checks and stores a new write password.
 */
package torronex.Gui.AddressBook.ProEnergy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordDialog_jBChange_actionAdapter implements ActionListener
{
  private ProEnergyPasswordDialog adaptee;
  PasswordDialog_jBChange_actionAdapter(ProEnergyPasswordDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBChange_actionPerformed(e);
  }
}
