/*
 * JTable with 20-pixel rows and fixed preferred widths for its first four columns.
 */
package torronex.Gui.Device.MSL3;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class MBusChannelTable extends SaveableJTable{
	private static final long serialVersionUID = 8058229548389940719L;

	public MBusChannelTable() {
		setRowHeight(20);
	}


	public MBusChannelTable(boolean t){
		super(t);
		setRowHeight(20);
	}
	
	public  void  initColumnSizes()
    {
        // Dragging a border resizes only the neighbouring column.
        setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        TableColumn   column   =   null;
        // Widths apply only when there are more than three columns: 20, 160, 120 and 50 pixels,
        // then 40 for each further column. Narrower tables keep their default widths.
        if (getColumnModel()!=null && getColumnModel().getColumnCount()>3){

            column = getColumnModel().getColumn(0);
            column.setPreferredWidth(20);
            column.setMinWidth(5);
            
            column = getColumnModel().getColumn(1);
            column.setPreferredWidth(160);
            column.setMinWidth(10);
            
            column = getColumnModel().getColumn(2);
            column.setPreferredWidth(120);
            column.setMinWidth(20);

            column = getColumnModel().getColumn(3);
            column.setPreferredWidth(50);
            column.setMinWidth(20);
            
            for (int i=4;i<getColumnModel().getColumnCount();i++){
                column = getColumnModel().getColumn(i);
                column.setPreferredWidth(40);
            }
        }
    }	
}
