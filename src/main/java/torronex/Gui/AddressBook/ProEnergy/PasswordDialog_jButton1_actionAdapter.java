/*
 * Forwards events of the relay-password change button to
 * ProEnergyPasswordDialog.jButton1_actionPerformed, which checks and stores a new relay password.
 */
package torronex.Gui.AddressBook.ProEnergy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordDialog_jButton1_actionAdapter implements ActionListener
{
  private ProEnergyPasswordDialog adaptee;
  PasswordDialog_jButton1_actionAdapter(ProEnergyPasswordDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton1_actionPerformed(e);
  }
}
