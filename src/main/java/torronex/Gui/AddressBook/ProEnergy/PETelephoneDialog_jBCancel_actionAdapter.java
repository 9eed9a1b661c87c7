/*
 * Forwards action events from the Abbrechen button of PETelephoneDialog to
 * jBCancel_actionPerformed, which disposes the dialog.
 */
package torronex.Gui.AddressBook.ProEnergy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PETelephoneDialog_jBCancel_actionAdapter implements ActionListener
{
  private PETelephoneDialog adaptee;
  PETelephoneDialog_jBCancel_actionAdapter(PETelephoneDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBCancel_actionPerformed(e);
  }
}
