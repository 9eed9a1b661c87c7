/*
 * A SaveableJTable for MSL event rows that can fix minimum and preferred widths for its first
 * seven columns once a model has been set.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MSLEventTable extends SaveableJTable {

    private static final long serialVersionUID = 6013387197573387532L;

    public MSLEventTable() {

    }

    public MSLEventTable(boolean t) {
	super(t);
    }

    /**
     * Turns auto-resize off so the set widths hold: the number column is 50 pixels, the date
     * column 120, and columns 2 to 6 are 60 each. The last column (index 7) keeps its default
     * width. This throws if the model has fewer than seven columns.
     */
    public void initColumnSizes() {
	this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	TableColumn column = null;
	column = this.getColumnModel().getColumn(0);
	column.setPreferredWidth(50);
	column.setMinWidth(50);

	column = this.getColumnModel().getColumn(1);
	column.setPreferredWidth(120);
	column.setMinWidth(120);
	column = this.getColumnModel().getColumn(2);
	column.setPreferredWidth(60);
	column.setMinWidth(60);
	column = this.getColumnModel().getColumn(3);
	column.setPreferredWidth(60);
	column.setMinWidth(60);
	column = this.getColumnModel().getColumn(4);
	column.setPreferredWidth(60);
	column.setMinWidth(60);
	column = this.getColumnModel().getColumn(5);
	column.setPreferredWidth(60);
	column.setMinWidth(60);
	column = this.getColumnModel().getColumn(6);
	column.setPreferredWidth(60);
	column.setMinWidth(60);
    }

}
