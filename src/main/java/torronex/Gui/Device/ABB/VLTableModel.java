/*
 * Presents a list of VLData entries as a read-only Swing table with five string columns: OBIS
 * code, text, value, time and phase state. ABBVLPanel and ABBRegisterPanel build a new model
 * around each list the device returns and set it on a VLTable. Cells are formatted on demand in
 * getValueAt, and values() replaces a null list with an empty one.
 */
package torronex.Gui.Device.ABB;

import torronex.Tools.Toolbox;
import torronex.VLData;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Titel: VLTableModel</p>
 * <p>Beschreibung: Tabellenmodel für Verrechnungslistenanzeige</p>
 */
public class VLTableModel extends AbstractTableModel
{

	/**
	 * 
	 */
	private static final long serialVersionUID = -6273750458899904733L;
	
	ArrayList<VLData> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;

    public VLTableModel( ArrayList<VLData> valueList )
    {
        this.valueList = valueList;
        columnNames = new String[]
            {"Obis", "Text", "Value", "Time", "State"};
        columnTypes = new Class[]
            {String.class, String.class, String.class, String.class, String.class};
    }

    public ArrayList<VLData> values()
    {
		if (valueList == null)
		{
			valueList = new ArrayList<VLData>();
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
        VLData r = values().get(row);
		// Starting from an empty string means that an unknown column, or an entry without a time,
		// shows a blank cell.
		String ret = ""; //$NON-NLS-1$
        switch(column)
        {
            case 0:
            	// The OBIS code is returned unchanged, while the other cases concatenate with ""
            	// so that a null field shows as the text null.
            	ret = r.getObis();
                break;

            case 1:
                ret = ""+r.getText(); //$NON-NLS-1$
                break;

            case 2:
                ret = ""+r.getValue(); //$NON-NLS-1$
                break;

            case 3:
            	// A time of zero or less counts as absent and leaves the cell blank.
            	if (r.getTime() > 0)
                   ret = Toolbox.getTimeString(r.getTime());
                break;

            case 4:
            	ret = ""+r.getPhaseState(); //$NON-NLS-1$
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
		// Later rows shift up after a removal, so the whole table is reloaded.
		this.fireTableDataChanged();
	}
	
	/**
	 * Liefert eine Zeile
	 *
	 * @param    row                 an int
	 *
	 * @return   a VLData
	 *
	 */
	public VLData getRow(int row)
	{
		return values().get(row); 
	}
	
	public void swap(int i, int k)
	{
		// Uses the field directly rather than values() and fires no table event.
		Collections.swap(valueList, i, k);
	}	    
}
