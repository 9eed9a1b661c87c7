/*
 * Presents a list of DataRow load-profile rows as a read-only Swing table with nine string
 * columns: the time, then four value/type pairs. After each load-profile read, ABBLPPanel builds a
 * new model from the device's list and sets it on an LPTable. Each cell is formatted on demand in
 * getValueAt. Row access goes through values(), which replaces a null list with an empty one.
 */
package torronex.Gui.Device.ABB;

import torronex.DataRow;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Titel: LPTableModel</p>
 * <p>Beschreibung: Tabellenmodel für Profilanzeige</p>
 */
public class LPTableModel extends AbstractTableModel
{

	/**
	 * 
	 */
	private static final long serialVersionUID = -7222944583159857580L;
	
	ArrayList<DataRow> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;

    public LPTableModel( ArrayList<DataRow> valueList )
    {
        this.valueList = valueList;
        // Column c from 1 to 8 maps to channel (c-1)/2; odd columns show that channel's value and
        // even columns its type. Both arrays must keep the nine entries that getValueAt's cases
        // expect.
        columnNames = new String[]
            {"Zeit", "P+", "Typ", "P-", "Typ", "Q+", "Typ", "Q-", "Typ"};
        columnTypes = new Class[]
            {String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
    }

    public ArrayList<DataRow> values()
    {
		// A null list passed to the constructor becomes an empty one on first access, so the table
		// shows zero rows instead of failing.
		if (valueList == null)
		{
			valueList = new ArrayList<DataRow>();
		}
    	return valueList;    	
    }

    public int getRowCount()
    {
        return values().size();
    }

    public Class getColumnClass(int c)
    {
        return columnTypes[c];
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }

    /**
     * @param row int
     * @param column int
     * @return Object
     */
    public Object getValueAt(int row, int column)
    {
        DataRow r = values().get(row);
		String ret = null;
        // Example: column 5 gives (5-1)/2 = 2, so the cell shows r.getDouble(2), and column 6
        // shows r.getType(2). A column past 8 leaves ret null.
        switch(column)
        {
            case 0:
                ret = Toolbox.getTimeString(r.getTime());
                break;

            case 1:
                ret = ""+r.getDouble(0); //$NON-NLS-1$
                break;

            case 2:
                ret = ""+r.getType(0); //$NON-NLS-1$
                break;

            case 3:
                ret = ""+r.getDouble(1); //$NON-NLS-1$
                break;

            case 4:
                ret = ""+r.getType(1); //$NON-NLS-1$
                break;

            case 5:
                ret = ""+r.getDouble(2); //$NON-NLS-1$
                break;

            case 6:
                ret = ""+r.getType(2); //$NON-NLS-1$
                break;

            case 7:
                ret = ""+r.getDouble(3); //$NON-NLS-1$
                break;

            case 8:
                ret = ""+r.getType(3); //$NON-NLS-1$
                break;

            default:
            	break;
        }
        return ret;
    }


    public String getColumnName(int column)
    {
        return columnNames[column];
    }


    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public void setValueAt(Object value, int row, int col)
    {
    }


	/**
	 * Entfernt eine Zeile
	 *
	 * @param    row                 an int
	 *
	 */
	public void removeRow(int row)
	{
		values().remove (row);
		// Later rows shift up after a removal, so the whole table is told to reload rather than a
		// single row.
		this.fireTableDataChanged();
	}
	
	/**
	 * Liefert eine Zeile
	 *
	 * @param    row                 an int
	 *
	 * @return   a DataRow
	 *
	 */
	public DataRow getRow(int row)
	{
		return values().get(row); 
	}
	
	public void swap(int i, int k)
	{
		// Works on the field directly rather than through values(), and fires no table event.
		Collections.swap(valueList, i, k);
	}	    
}
