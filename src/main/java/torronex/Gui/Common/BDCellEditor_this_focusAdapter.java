/*
 * Passes focus-lost events on to the BDCellEditor it was built with, which then tries to stop
 * editing.
 */
package torronex.Gui.Common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class BDCellEditor_this_focusAdapter extends FocusAdapter {
  BDCellEditor adaptee;

  BDCellEditor_this_focusAdapter(BDCellEditor adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.this_focusLost(e);
  }
}
