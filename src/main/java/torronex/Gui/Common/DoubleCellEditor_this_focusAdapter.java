/*
 * Routes focus-lost events from a DoubleCellEditor to its this_focusLost hook, which validates and
 * rewrites the text. Other focus events do nothing.
 */
package torronex.Gui.Common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class DoubleCellEditor_this_focusAdapter
    extends FocusAdapter {
  DoubleCellEditor adaptee;

  DoubleCellEditor_this_focusAdapter(DoubleCellEditor adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.this_focusLost(e);
  }
}
