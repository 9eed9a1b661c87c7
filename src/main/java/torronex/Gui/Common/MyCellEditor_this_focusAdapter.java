package torronex.Gui.Common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Focus listener that hands every focusLost event to the this_focusLost method of the MyCellEditor
 * given at construction.
 */
class MyCellEditor_this_focusAdapter extends FocusAdapter {
	MyCellEditor adaptee;

	MyCellEditor_this_focusAdapter(MyCellEditor adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void focusLost(FocusEvent e) {
		adaptee.this_focusLost(e);
	}
}
