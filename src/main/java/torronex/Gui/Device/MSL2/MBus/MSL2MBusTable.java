/*
 * Table for M-Bus channel rows that switches off auto-resize, makes the first column narrow (30
 * preferred, 10 minimum) and the second 120 wide. Any further columns keep their default widths.
 */
package torronex.Gui.Device.MSL2.MBus;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class MSL2MBusTable extends SaveableJTable {

	public MSL2MBusTable() {
		super();
	}

	public MSL2MBusTable(boolean enabled) {
		super(enabled);
	}

	/**
	 * Setzt die Spaltenbreiten der Tabelle
	 */
	@Override
	public void initColumnSizes() {
		setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

		TableColumn column = null;

		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(30);
		column.setMinWidth(10);

		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(120);
		column.setMinWidth(120);

	}

}
