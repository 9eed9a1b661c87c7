/*
 * JTable for M-Bus data rows that turns off auto-resizing and sets fixed preferred and minimum
 * widths for the first eight columns. It relies on SaveableJTable to call initColumnSizes and on
 * the model having at least eight columns.
 */
package torronex.Gui.Device.MBusSocomec;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MBusTable extends SaveableJTable {

	private static final long serialVersionUID = 2700591869521003511L;

	public MBusTable() {
		super();
	}

	public MBusTable(boolean showRowheader) {
		super(showRowheader);
	}

	@Override
	public void initColumnSizes() {
		// With auto-resize off, the table keeps the widths set below instead of squeezing them to
		// fit the viewport.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;

		// Widths in pixels: column 0 gets 50, 1 gets 120, 2 gets 180, 3 prefers 180 but may shrink
		// to 120, and 4 to 7 get 50; any further columns keep their default width.
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		column.setMinWidth(50);
		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		column = getColumnModel().getColumn(2);
		column.setPreferredWidth(180);
		column.setMinWidth(180);
		column = getColumnModel().getColumn(3);
		column.setPreferredWidth(180);
		column.setMinWidth(120);
		column = getColumnModel().getColumn(4);
		column.setPreferredWidth(50);
		column.setMinWidth(50);
		column = getColumnModel().getColumn(5);
		column.setPreferredWidth(50);
		column.setMinWidth(50);
		column = getColumnModel().getColumn(6);
		column.setPreferredWidth(50);
		column.setMinWidth(50);
		column = getColumnModel().getColumn(7);
		column.setPreferredWidth(50);
		column.setMinWidth(50);

	}

}
