/*
 * Supplies a read-only Swing table model over a list of EventData records: each row is one event,
 * column 0 its time text and columns 1 to 12 Boolean flags from getRelais, getInput, isTemperatur,
 * isFeuchte, isNet and isPowerOn. Header texts come from a resource bundle, with the device's
 * digital-impulse channel names substituted where present. Rows can be appended, removed, fetched
 * or swapped; append and remove fire a data-changed event so attached tables reload.
 */
package torronex.Gui.Device.Sequencer;

import torronex.Device.Sequencer.EventData;
import torronex.Device.Sequencer.SequencerDevice;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class EventTableModel extends AbstractTableModel 
{
	private static final long serialVersionUID = -7409215687642915557L;

	/**
	 * Shared by all instances and loaded when the class initialises, so a missing bundle makes
	 * class loading fail rather than a single constructor.
	 */
	static ResourceBundle res =ResourceBundle.getBundle("res.Gui.Device.Sequencer.Res");
	/**
	 * Rows in display order; values() recreates an empty list if this is null, so callers should
	 * go through values().
	 */
	ArrayList<EventData> valueList=null;
    /**
     * columnNames and columnTypes are parallel arrays of 13 entries; getColumnCount reads the
     * length of columnNames.
     */
    String[] columnNames=null;
    Class[] columnTypes=null;
    SequencerDevice device=null;
    
    public EventTableModel(SequencerDevice device,ArrayList<EventData> valueList)
    {
    	// Copies the caller's list, so later addRows, removeRow and swap calls change only this
    	// model's list, not the caller's.
    	this.valueList=new ArrayList<EventData>(valueList);
    	this.device=device;
        String zeit=res.getString("zeit");
        String[] anlage=new String[4];
        String[] eingang=new String[4];
        
        String temperatur=res.getString("temperatur");
        String netzausfall=res.getString("netzausfall");
        String feuchte=res.getString("feuchte");
        
        for(int i=0;i<4;i++)
        {
            // A channel name is used only if digital-impulse data exists and the name is non-blank
            // after trimming; for example, with i=1 and a blank name the header becomes the anlage
            // text followed by " 2".
            if(device.getDigitalImpuls()!=null && device.getDigitalImpuls().getChannelName()[i]!=null && device.getDigitalImpuls().getChannelName()[i].trim().length()>0)
            {
                anlage[i]=device.getDigitalImpuls().getChannelName()[i];
                // HTML breaks the input header onto two lines: input number, then channel name.
                eingang[i]="<html>"+res.getString("eingang")+" "+(i+1)+"<br>"+device.getDigitalImpuls().getChannelName()[i]+"</html>";
            }
            else
            {
                anlage[i]=res.getString("anlage")+" "+(i+1);
                eingang[i]=res.getString("eingang")+" "+(i+1)+"<BR>"+res.getString("anlage")+" "+(i+1);
            }
        }
        // Column order here must match the case numbers in getValueAt and the entries of
        // columnTypes below.
        columnNames=new String[]{zeit,anlage[0],anlage[1],anlage[2],anlage[3],eingang[0],eingang[1],eingang[2],eingang[3],temperatur,feuchte,netzausfall,"PowerOn"};
        // Column 0 is text and columns 1 to 12 Boolean, so JTable chooses its Boolean renderer,
        // LoadRenderer in EventTable, for every flag column.
        columnTypes =new Class[]{String.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class,Boolean.class};
    }
    
	public ArrayList<EventData> values() 
	{
		if(valueList==null)
		{
			valueList=new ArrayList<EventData>();
		}
		return valueList;
	}
    
    public int getRowCount() 
    {
        return values().size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    public Class getColumnClass(int c) 
    {
        return columnTypes[c];
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    public int getColumnCount() 
    {
        return columnNames.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int column) 
    {
        // A row outside 0 to size-1 throws IndexOutOfBoundsException; a column outside 0 to 12
        // falls to default and yields null.
        EventData r = values().get(row);                
        Object ret = null;
        
        switch (column) 
        {
            case 0: 
                ret=Toolbox.getTimeString(r.getTime());
                break;
            case 1:
                ret=r.getRelais()[0];
                break;
            case 2:
                ret=r.getRelais()[1];
                break;
            case 3:
                ret=r.getRelais()[2];
                break;
            case 4:
                ret=r.getRelais()[3];
                break;
            case 5:
                ret=r.getInput()[0];
                break;
            case 6:
                ret=r.getInput()[1];
                break;
            case 7:
                ret=r.getInput()[2];
                break;
            case 8:
                ret=r.getInput()[3];
                break;
            case 9:
                ret=r.isTemperatur();
                break;
            case 10:
                ret=r.isFeuchte();
                break;
            case 11:
                ret=r.isNet();
                break;
            case 12:
                ret=r.isPowerOn();
                break;
            default:
                break;
        }

        return ret;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) 
    {
        return columnNames[column];
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int row, int col) 
    {
        // Every cell is read-only, so JTable never starts an editor and never calls setValueAt
        // through editing.
        return false;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object value, int row, int col) 
    {
    }
    
    /**
     * Appends after existing rows; fireTableDataChanged makes every listening view reload all
     * rows, not only the new ones.
     */
    public void addRows(ArrayList<EventData> list) 
    {
        values().addAll(list);
        fireTableDataChanged();
    }  
    
    public void removeRow(int row)
    {
        // Later rows move up one index; an index outside the list throws
        // IndexOutOfBoundsException.
        values().remove(row);
        fireTableDataChanged();
    }  

    public EventData getRow(int row) 
    {
    	return values().get(row);
    }

	/**
	 * Exchanges rows i and k in place; unlike addRows and removeRow it fires no table event.
	 */
	public void swap(int i, int k) {
		Collections.swap(valueList, i, k);
	}
}
