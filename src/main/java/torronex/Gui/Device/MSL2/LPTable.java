/*
 * Saveable Swing table whose initColumnSizes sets only the first column, which LPTableModel fills
 * with the time, to 120 pixels.
 */
package torronex.Gui.Device.MSL2;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Tabelle fuer das LPTableModel
 */
public class LPTable extends SaveableJTable {	
	private static final long serialVersionUID = -6993236158147369380L;
    
    public LPTable(){
        super();        
    }
    
    public LPTable(boolean savable){
    	super(savable);
    }

    @Override
	public void initColumnSizes(){
        // With AUTO_RESIZE_NEXT_COLUMN, dragging a column border takes width only from its right
        // neighbour.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        TableColumn column = null;


        column = this.getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(120);
    }

}
