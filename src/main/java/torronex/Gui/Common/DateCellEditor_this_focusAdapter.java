/*
 * Forwards focus-lost events from a DateCellEditor to its package-private this_focusLost hook.
 * Other focus events are ignored.
 */
package torronex.Gui.Common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DateCellEditor_this_focusAdapter
  extends FocusAdapter {
  DateCellEditor adaptee;

  DateCellEditor_this_focusAdapter(DateCellEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.this_focusLost(e);
  }
}
