/*
 * Saveable Swing table that sets fixed preferred and minimum widths for its first four columns and
 * uses AUTO_RESIZE_LAST_COLUMN, so width changes are taken from the last column.
 */
package torronex.Gui.Device.MSL2;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Diese Klasse fuehrt eine Liste von MBus-Headertexten
 * 
 */
public class MBusHeaderTable extends SaveableJTable {	
	private static final long serialVersionUID = -7905553254006289161L;	


    public MBusHeaderTable(){
        super();        
    }
    
    public MBusHeaderTable(boolean savable){
    	super(savable);
    }

    @Override
	public void initColumnSizes(){
        this.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        TableColumn column = null;


        // Column 0 is 100 pixels and columns 1 to 3 are 120 each, while later columns keep their
        // default width; the model must have at least four columns.
        column = this.getColumnModel().getColumn(0);
        column.setPreferredWidth(100);
        column.setMinWidth(100);

        column = this.getColumnModel().getColumn(1);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        column = this.getColumnModel().getColumn(2);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        column = this.getColumnModel().getColumn(3);
        column.setPreferredWidth(120);
        column.setMinWidth(120);


    }

}
