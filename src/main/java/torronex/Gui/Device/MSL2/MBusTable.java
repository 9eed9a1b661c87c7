/*
 * Saveable Swing table that sets fixed widths for the first eight columns of an MBusTableModel and
 * turns automatic resizing off. The table then keeps those widths and scrolls sideways inside a
 * scroll pane instead of squeezing its columns.
 */
package torronex.Gui.Device.MSL2;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Diese Klasse fuehrt eine Liste von MBus-Texten
 * 
 */
public class MBusTable extends SaveableJTable {
	private static final long serialVersionUID = 4729232208299355937L;

    public MBusTable(){
        super();        
    }
    
    public MBusTable(boolean savable){
    	super(savable);
    }

    @Override
	public void initColumnSizes(){
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;


        // Widths in pixels are 50 for the number, 120 for the date, 220 for the text, 120 for the
        // value and 50 each for columns 4 to 7. Column 8 keeps its default width.
        column = this.getColumnModel().getColumn(0);
        column.setPreferredWidth(50);
        column.setMinWidth(50);

        column = this.getColumnModel().getColumn(1);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        column = this.getColumnModel().getColumn(2);
        column.setPreferredWidth(220);
        column.setMinWidth(220);

        column = this.getColumnModel().getColumn(3);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        column = this.getColumnModel().getColumn(4);
        column.setPreferredWidth(50);
        column.setMinWidth(50);

        column = this.getColumnModel().getColumn(5);
        column.setPreferredWidth(50);
        column.setMinWidth(50);

        column = this.getColumnModel().getColumn(6);
        column.setPreferredWidth(50);
        column.setMinWidth(50);

        column = this.getColumnModel().getColumn(7);
        column.setPreferredWidth(50);
        column.setMinWidth(50);

    }

}
