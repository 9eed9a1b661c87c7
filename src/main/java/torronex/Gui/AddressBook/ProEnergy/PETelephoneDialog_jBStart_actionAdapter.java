/*
 * Forwards action events from the Start button of PETelephoneDialog to jBStart_actionPerformed,
 * which starts the telephone book export.
 */
package torronex.Gui.AddressBook.ProEnergy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PETelephoneDialog_jBStart_actionAdapter implements ActionListener
{
  private PETelephoneDialog adaptee;
  PETelephoneDialog_jBStart_actionAdapter(PETelephoneDialog adaptee)
  {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e)
  {
    adaptee.jBStart_actionPerformed(e);
  }
}
