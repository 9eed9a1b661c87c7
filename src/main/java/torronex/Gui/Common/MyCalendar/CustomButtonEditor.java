/*
 * Hands the table the cell's own button as the editor component and returns that same button as
 * the edited value, so the model gets back the object it already held. The cell value must be a
 * MyButton, or the cast throws ClassCastException.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Puts the cell's day button into the table while the cell is edited, so the table hands it the
 * click; a second click then reaches the button directly (MyButton's double click).
 */
public class CustomButtonEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1920566264728637286L;
	MyButton button = null;

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		button = (MyButton) value;
		return button;
	}

	@Override
	public Object getCellEditorValue() {
		return button;
	}
}
