/*
 * Presents AD08Data records as a read-only Swing table of events, with one row per record and
 * eleven columns: time, eight per-channel event texts, a reset-source column and a diagnosis
 * column. The constructor builds the header and type arrays once, taking the channel names from
 * the device's AnalogValue. getValueAt then maps each column index onto the matching AD08Data
 * accessor. Rows live in the list taken from the device and are reached through values(). addRows
 * and removeRow change that list and fire a full data-changed event so the view redraws.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Data;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("unchecked")
public class EventTableModel extends AbstractTableModel
{   
    private static final long serialVersionUID = 7413694413044354499L;
    ArrayList<AD08Data> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;
    AD08Device device = null;
    int channelCount = 0;

    public EventTableModel(AD08Device device)
    {
        this.valueList = device.ad08Data();
        this.device = device;
        // Eight channels fix the layout: columns 1 to 8 hold channel events, 9 the reset source
        // and 10 the diagnosis text.
        this.channelCount = 8;

        columnNames = new String[channelCount + 3];
        columnTypes = new Class[channelCount + 3];
        columnNames[0] = "Zeit";

        AnalogValue analogValue = device.getAnalogValue();

        for (int i=0;i< channelCount; i++)
        {
            // Column i+1 takes channel i's name, so channel 0 heads column 1.
            columnNames[i+1] = analogValue.getChannelName()[i];
        }

        columnNames[channelCount+1] = "Resetquelle";
        columnNames[channelCount+2] = "Diagnose";

        // Covers indices 0 to 9; the last column's type is set separately below, so every column
        // reports String.
        for (int i=0;i<= channelCount+1; i++)
        {
            columnTypes[i] = String.class;
        }

        columnTypes[channelCount+2] = String.class;

    }

    public ArrayList<AD08Data> values()
    {
        // A null list from the device is replaced by an empty one, so row counting and lookup
        // still work with no data.
        if (valueList == null)
        {
            valueList = new ArrayList<AD08Data>();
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

    public Object getValueAt(int row, int column)
    {
        AD08Data r = values().get(row);
        String ret = null;

        if (column == 0)
        {
            ret = Toolbox.getTimeString(r.getTime());
        }
        else
        {
            try
            {
                // Column 3, for example, lands here and shows the event text of channel 2.
                if (column <= channelCount)
                {
                    ret = r.getChannelEventText(column-1);
                }
                else if (column == (channelCount+1))
                {
                     ret = r.getDeviceEventText();
                }
                else
                {
                    ret = "" + r.getEvent(10);
                }
            }
            catch (Exception e)
            {
                ret = "Error";
            }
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

    public void addRows(ArrayList<AD08Data> list)
    {
        values().addAll(list);
        fireTableDataChanged();
    }

    public void removeRow(int row)
    {
        values().remove(row);
        fireTableDataChanged();
    }

    public AD08Data getRow(int row)
    {
        return values().get(row);
    }

    /**
     * Reorders rows in place without firing a table event, so the caller must refresh the view
     * itself.
     */
    public void swap(int i, int k)
    {
        Collections.swap(valueList, i, k);
    }
}
