/*
 * Table whose column sizing fixes the first column at a preferred and minimum width of 120 pixels,
 * and resizes only the neighbouring column when a column edge is dragged.
 */
package torronex.Gui.Device.EABox;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

@SuppressWarnings("all")
public class LPTable extends SaveableJTable {

	private static final long serialVersionUID = -5345381929967936010L;
	
	 public LPTable()
	 {
		 super();
	 }
	 
	 public LPTable(boolean t)
	 {
		 super(t);
	 }
	 /**
		 * Set a proper size for the columns. 
		 */
		@Override
		public void initColumnSizes() 
		{
			setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
			TableColumn column = null;
	        
	        // Only column 0 is sized here; all other columns keep their default widths.
	        column = getColumnModel().getColumn(0);
	        column.setPreferredWidth(120);
	        column.setMinWidth(120);
		}
}
