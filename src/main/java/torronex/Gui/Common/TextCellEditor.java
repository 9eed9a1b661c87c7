/*
 * Edits String table cells in a plain JTextField and commits the edit as soon as that field loses
 * focus.
 */
package torronex.Gui.Common;

import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Table editor for String cells in a text field. Leaving the field ends the edit and keeps the
 * text, so a button pressed while a cell is edited sees the new value.
 */
public class TextCellEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -2514826379434652105L;

	public TextCellEditor() {
		// DefaultCellEditor on a JTextField takes the field's text as the edited value.
		super(new JTextField());
		jbInit();
	}

	/**
	 * MyCellEditor registers its own focus adapter here.
	 */
	void jbInit() {
		getComponent().addFocusListener(new TextCellEditor_this_focusAdapter(this));
	}

	void this_focusLost(FocusEvent e) {
		// Stopping rather than cancelling commits the typed text as the cell value.
		stopCellEditing();
	}
}
