/*
 * A SaveableJTable for EABox events whose initColumnSizes gives the first seven columns fixed
 * preferred and minimum widths and turns off automatic column resizing.
 */
package torronex.Gui.Device.EABox;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class EABoxEventTable extends SaveableJTable {

	private static final long serialVersionUID = 6013387197573387532L;

	public EABoxEventTable() {
		super();
	}

	public EABoxEventTable(boolean t) {
		super(t);
	}

	public void initColumnSizes() {
		// With auto resize off, columns keep their set widths, so a wider table scrolls
		// horizontally inside its scroll pane.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		TableColumn column = null;
		// getColumn fails if the model has fewer than seven columns, so the model must be set
		// first; any later columns keep their default widths.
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
