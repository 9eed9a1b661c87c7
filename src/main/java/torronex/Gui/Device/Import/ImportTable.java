/*
 * Table for the import rows that turns auto-resize off, fixes the first column at 120 pixels and
 * alternates the widths of the others.
 */
package torronex.Gui.Device.Import;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class ImportTable extends SaveableJTable {
	
	private static final long serialVersionUID = -4825589967867463411L;
	public void initColumnSizes() {
		setAutoResizeMode(AUTO_RESIZE_OFF);
		TableColumn column = null;
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(120);
		column.setMinWidth(120);
		for(int i=1;i<getColumnModel().getColumnCount();i++) {
			column = getColumnModel().getColumn(i);
			// Odd columns get 40+30=70 pixels and even ones 40, so column 1 is 70 and column 2 is
			// 40.
			column.setPreferredWidth(40+(i%2)*30);
			column.setMinWidth(40+(i%2)*30);
		}
	}
	
	public ImportTable() {
		super();
	}

	public ImportTable(boolean saveable) {
		super(saveable);
	}
}
