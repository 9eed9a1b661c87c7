/*
 * Ignores selection and focus and returns the cell value itself as the renderer, so each button
 * paints its own state. A value that is not a MyButton throws ClassCastException.
 */
package torronex.Gui.Common.MyCalendar;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a cell whose value is a day button with that button itself.
 */
public class JTableButtonRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		return (MyButton) value;
	}
}
