/*
 * A table for device events that gives fixed widths to its first seven columns, while the eighth
 * keeps its default width.
 */
package torronex.Gui.Device.MSL2;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class MSL2EventTable extends SaveableJTable {

	private static final long serialVersionUID = 6013387197573387532L;

	public MSL2EventTable() {
		super();
	}
	
	public MSL2EventTable(boolean t) {
		super(t);
	}

	/*
	 * Sets fixed widths for the first seven columns.
	 */
	public void initColumnSizes() {
		// With auto-resize off, the widths below hold and a scroll pane shows a horizontal bar
		// rather than squeezing columns. getColumn throws if the column model has fewer than seven
		// columns, so a model must be set first.
		this.setAutoResizeMode(AUTO_RESIZE_OFF);
		
		TableColumn column = null;
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		column.setMinWidth(50);
		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		column = getColumnModel().getColumn(2);
		column.setPreferredWidth(60);
		column.setMinWidth(60);
		column = getColumnModel().getColumn(3);
		column.setPreferredWidth(60);
		column.setMinWidth(60);
		column = getColumnModel().getColumn(4);
		column.setPreferredWidth(60);
		column.setMinWidth(60);
		column = getColumnModel().getColumn(5);
		column.setPreferredWidth(60);
		column.setMinWidth(60);
		column = getColumnModel().getColumn(6);
		column.setPreferredWidth(60);
		column.setMinWidth(60);
	}
}
