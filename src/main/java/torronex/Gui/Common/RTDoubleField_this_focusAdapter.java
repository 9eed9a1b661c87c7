/*
 * Forwards each focus-lost event to RTDoubleField.this_focusLost, which normalizes and
 * range-checks the field.
 */
package torronex.Gui.Common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RTDoubleField_this_focusAdapter extends FocusAdapter {
  private RTDoubleField adaptee;
  RTDoubleField_this_focusAdapter(RTDoubleField adaptee) {
    this.adaptee = adaptee;
  }
  public void focusLost(FocusEvent e) {
    adaptee.this_focusLost(e);
  }
}
