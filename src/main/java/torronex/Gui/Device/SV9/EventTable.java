/*
 * Event table view that keeps the first column at least 120 pixels wide and lets resizing shift
 * only the neighbouring column.
 */
package torronex.Gui.Device.SV9;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class EventTable  extends SaveableJTable{

	private static final long serialVersionUID = 8058229548389940719L;

	public EventTable() {
		
	}
	
	public EventTable(boolean t) {
		super(t);
	}

	
	/**
	 * Needs a model with at least one column, because getColumn(0) fails on an empty column model.
	 */
	public  void initColumnSizes( ) {
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		TableColumn column = null;	
		column = getColumnModel().getColumn(0); 
		column.setPreferredWidth(120);
		column.setMinWidth(120);
	}
}
