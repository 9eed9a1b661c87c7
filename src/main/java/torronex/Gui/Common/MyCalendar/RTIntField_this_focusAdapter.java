/*
 * Forwards focus-lost events to the wrapped MyIntField's this_focusLost; focus-gained keeps
 * FocusAdapter's empty default.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class RTIntField_this_focusAdapter extends FocusAdapter {
	private MyIntField adaptee;

	RTIntField_this_focusAdapter(MyIntField adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		adaptee.this_focusLost(e);
	}
}
