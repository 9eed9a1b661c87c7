/*
 * A table with a 35 px header and horizontal scrolling. The first column is 120 px wide and never
 * narrower; every other column gets a preferred width of 80 px.
 */
package torronex.Gui.Device.AD08;

import torronex.Gui.Common.SaveableJTable;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class EventTable extends SaveableJTable {

	private static final long serialVersionUID = -6911236158147369380L;

	public EventTable() {
		super();
	}
	
	public EventTable(boolean t) {
		super(t);
	}

	public void initColumnSizes() {
		// With auto-resize off, columns keep their set widths and the table grows wider instead of
		// squeezing them.
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JLabel l = (JLabel) this.getTableHeader().getDefaultRenderer();
		l.setPreferredSize(new Dimension(0, 35));
		TableColumn column = null;
		column = this.getColumnModel().getColumn(0);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		for (int i = 1; i < this.getColumnModel().getColumnCount(); i++) {
			column = this.getColumnModel().getColumn(i);
			column.setPreferredWidth(80);
		}
	}
}
