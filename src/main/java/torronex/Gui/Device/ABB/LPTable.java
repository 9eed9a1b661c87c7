package torronex.Gui.Device.ABB;

import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * <p>Titel: LPTable</p>
 * <p>Beschreibung: Tabelle für die Lastprofilanzeige</p>
 */
public class LPTable extends SaveableJTable
{

    /**
	 * 
	 */
	private static final long serialVersionUID = 2623764562199250973L;

	public LPTable() 
	{
        super();
    }
    
    /**
     * @param t boolean, wird an SaveableJTable weitergereicht
     */
    public LPTable(boolean t)
    {
    	super(t);
    	
    }


    /**
     * Setzt die Spaltenbreiten: Zeit breit, Werte mittel, Typen schmal
     */
    public void initColumnSizes()
    {
        // Auto-resize is off so the widths below hold and a wide table scrolls horizontally.
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn column = null;

        column = this.getColumnModel().getColumn(0);
        column.setPreferredWidth(120);
        column.setMinWidth(120);

        for (int i = 1; i < this.getColumnModel().getColumnCount(); i++)
        {
            column = this.getColumnModel().getColumn(i);
            // Odd columns hold values and even ones types. For example i = 1 gives 40 + 30 = 70
            // and i = 2 gives 40.
            column.setPreferredWidth(40 + i % 2 * 30);
            column.setMinWidth(40 + i % 2 * 30);
        }
    }

}
