/*
 * A table with fixed column widths: auto-resize is off, the header is 35 px tall, the first column
 * is at least 120 px wide, and every other column prefers 80 px.
 */
package torronex.Gui.Device.EABox2;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.table.TableColumn;

public class LPTable extends SaveableJTable {
	private static final long serialVersionUID = -6911236158147369380L;

	public LPTable() {
	}
	
	public LPTable(boolean t){
		super(t);
	}

	/**
	 * Requires at least one column, and requires the header's default renderer to be a JLabel for
	 * the cast to work.
	 */
	@Override
	public void initColumnSizes() {
		setAutoResizeMode(AUTO_RESIZE_OFF);
		JLabel l = (JLabel) getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0, 35));

		TableColumn column = null;
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(120);
		column.setMinWidth(120);

		for (int i = 1; i < getColumnModel().getColumnCount(); i++) {
			column = getColumnModel().getColumn(i);
			column.setPreferredWidth(80);
		}
	}
}
