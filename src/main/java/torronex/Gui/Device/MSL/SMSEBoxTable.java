/*
 * Sets fixed column widths for the six-column SMS entry table.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class SMSEBoxTable extends SaveableJTable {

	private static final long serialVersionUID = -6465298683959841186L;

	public SMSEBoxTable() {
		super();
	}

	public SMSEBoxTable(boolean first) {
		super(first);
	}

	/**
	 * With auto-resize off, the preferred widths add up to 30+220+120+30+30+220 = 650 pixels, and
	 * columns keep these widths instead of being fitted to the viewport. The model must already
	 * have at least six columns, or getColumn fails.
	 */
	public void initColumnSizes() {
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;

		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(30);
		column.setMinWidth(30);

		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(220);
		column.setMinWidth(220);

		column = getColumnModel().getColumn(2);
		column.setPreferredWidth(120);
		column.setMinWidth(120);

		column = getColumnModel().getColumn(3);
		column.setPreferredWidth(30);
		column.setMinWidth(30);

		column = getColumnModel().getColumn(4);
		column.setPreferredWidth(30);
		column.setMinWidth(30);

		column = getColumnModel().getColumn(5);
		column.setPreferredWidth(220);
		column.setMinWidth(200);

	}
}
