/*
 * Table for the register and billing-list views. Its initColumnSizes turns off auto-resizing,
 * gives column 0 and every middle column 120 pixels, and gives the last column 60.
 */
package torronex.Gui.Device.ABB;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * <p>Titel: VLTable</p>
 * <p>Beschreibung: Tabelle für die Verrechnungslisten- und Registeranzeige</p>
 */
public class VLTable extends SaveableJTable
{

    /**
	 * 
	 */
	private static final long serialVersionUID = -1766175603679391844L;

	public VLTable() 
	{
        super();
    }
    
    /**
     * @param t boolean, wird an SaveableJTable weitergereicht
     */
    public VLTable(boolean t)
    {
    	super(t);
    	
    }


    /**
     * Setzt die Spaltenbreiten, die letzte Spalte schmal
     */
    public void initColumnSizes()
    {
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;

        column = this.getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        // With the five VLTableModel columns, columns 1 to 3 get 120 and column 4 gets 60. With a
        // single column the loop is skipped and column 0 ends at 60. getColumn(0) needs at least
        // one column.
        for (int i = 1; i < this.getColumnModel().getColumnCount() - 1; i++)
        {
            column = this.getColumnModel().getColumn(i);
            column.setPreferredWidth(120);
            column.setMinWidth(120);
        }
        column = this.getColumnModel().getColumn(this.getColumnModel().getColumnCount() - 1);
        column.setPreferredWidth(60);
        column.setMinWidth(60);
    }

}
