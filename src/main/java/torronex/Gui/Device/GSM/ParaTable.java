/*
 * Parameter table whose initColumnSizes pins the first column to 50 pixels and prefers 400 for the
 * second; it needs a model with two or more columns.
 */
package torronex.Gui.Device.GSM;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.table.TableColumn;

public class ParaTable extends SaveableJTable {
	
	private static final long serialVersionUID = -6318865457947247167L;

	public ParaTable(){}
	
	public ParaTable(boolean t){
		 super(t);
	}

	public void initColumnSizes() {
		setAutoResizeMode(AUTO_RESIZE_NEXT_COLUMN);

		TableColumn column = null;

		// Index
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		column.setMaxWidth(50);

		// Text
		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(400);
		column.setMinWidth(50);

	}

}
