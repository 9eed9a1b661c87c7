/*
 * Extends the default label renderer. For each unselected cell, the background follows
 * table.isCellEditable for that row and column.
 */
package torronex.Gui.Device.MSL3.MRE;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the Integer cells of the resistor tables: right aligned, and the cells the user
 * cannot edit (temperature, index) on a grey background.
 */
public class CustomTableCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -3785620148395519174L;

	public CustomTableCellRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Component c=super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if(!isSelected) {
			// DefaultTableCellRenderer keeps a colour given to setBackground and uses it for later
			// unselected cells. Both branches therefore set it on every call; otherwise one grey
			// cell would grey the cells painted after it.
			if(table.isCellEditable(row, column))
				c.setBackground(table.getBackground());
			else
				c.setBackground(Color.LIGHT_GRAY);
		}
		return c;
	}
}
