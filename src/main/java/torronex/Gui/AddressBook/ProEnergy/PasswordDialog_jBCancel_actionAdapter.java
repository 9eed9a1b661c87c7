/*
 * Forwards cancel button events to ProEnergyPasswordDialog.jBCancel_actionPerformed, which
 * disposes that dialog without changing any password.
 */
package torronex.Gui.AddressBook.ProEnergy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordDialog_jBCancel_actionAdapter implements ActionListener
{
  private ProEnergyPasswordDialog adaptee;
  PasswordDialog_jBCancel_actionAdapter(ProEnergyPasswordDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBCancel_actionPerformed(e);
  }
}
