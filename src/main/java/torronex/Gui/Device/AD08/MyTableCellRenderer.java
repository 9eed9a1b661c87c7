/*
 * Colours the background of a table status cell from its text, leaving selected cells in the
 * selection colours that the parent renderer has already set.
 */
package torronex.Gui.Device.AD08;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the status column of the analog tables (AD08, AD44, EABox2): "OK" on green, any
 * other state text on red, an empty cell as the table has it.
 */
public class MyTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 2153082613760398113L;

	public MyTableCellRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Selected cells are left alone, so the selection stays visible on status cells too.
		if (!isSelected) {
			// Trimming lets " OK " count as OK; the test that follows is case-sensitive, so "ok"
			// shows red.
			String text = value == null ? "" : value.toString().trim();
			// The renderer is one component reused for every cell, so without this reset the green
			// or red set for an earlier cell would stay on an empty one.
			if (text.length() == 0) {
				c.setBackground(table.getBackground());
			} else if (text.equals("OK")) {
				c.setBackground(Color.GREEN);
			} else {
				c.setBackground(Color.RED);
			}
		}
		return c;
	}
}
