/*
 * Forwards every selection event of the modem list, adjusting ones included, to
 * modemList1_valueChanged of the ModemMainPanel passed to the constructor.
 */
package torronex.Gui.Modem;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ModemMainPanel_modemList1_listSelectionAdapter implements ListSelectionListener
{
  private ModemMainPanel adaptee;
  ModemMainPanel_modemList1_listSelectionAdapter(ModemMainPanel adaptee)
  {
    this.adaptee = adaptee;
  }
  public void valueChanged(ListSelectionEvent e)
  {
    adaptee.modemList1_valueChanged(e);
  }
}
