/*
 * JTable for the SML meter data that turns off auto-resizing and gives the five columns fixed
 * preferred widths in pixels.
 */
package torronex.Gui.Device.SML;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class SMLDataTable extends SaveableJTable {

	private static final long serialVersionUID = -1766175603679391844L;

	public SMLDataTable() {

	}

	public SMLDataTable(boolean t) {
		super(t);
	}

	/**
	 * Needs a model with at least five columns already set, since getColumn throws otherwise; call
	 * it after setModel.
	 */
	public void initColumnSizes() {
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;
		column = this.getColumnModel().getColumn(0);
		column.setPreferredWidth(125);
		column = this.getColumnModel().getColumn(1);
		column.setPreferredWidth(200);
		column = this.getColumnModel().getColumn(2);
		column.setPreferredWidth(120);
		column = this.getColumnModel().getColumn(3);
		column.setPreferredWidth(160);
		column = this.getColumnModel().getColumn(4);
		column.setPreferredWidth(90);
	}

}
