/*
 * Shows AD08Data records as a read-only table of analog values: a time column followed by one
 * column per channel, eight in all. The type passed to the constructor picks the statistic that
 * every data cell shows, through getValueMin, getValueMax, getValueMittel or getValueMomentan, and
 * it stays fixed for the model's lifetime. Headers combine the channel name and unit. Cells are
 * formatted with FOFormat using the digit count from Config.getDefault(), which is read again on
 * every call, so a changed setting shows on the next repaint. Row storage and change events work
 * through values(), addRows and removeRow, which fire a full data-changed event.
 */
package torronex.Gui.Device.AD08;

import torronex.Config;
import torronex.Device.AD08.AD08Data;
import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.AnalogValue;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel
{
    public static final int TYPE_MIN = 1;
    public static final int TYPE_MAX = 2;
    public static final int TYPE_MITTEL = 3;
    public static final int TYPE_MOMENTAN = 4;

    private static final long serialVersionUID = 7403694413044354499L;
    ArrayList<AD08Data> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;
    AD08Device device = null;
    int channelCount = 0;
    /**
     * One of the TYPE_ constants; any other value leaves every data cell null.
     */
    int type = 0;

    public LPTableModel(AD08Device device, int type)
    {
        this.valueList = device.ad08Data();
        this.device = device;
        this.type = type;

        this.channelCount = 8;

        this.columnNames = new String[channelCount + 1];
        this.columnTypes = new Class[channelCount + 1];

        columnNames[0] = "Zeit";

        AnalogValue analogValue = device.getAnalogValue();

        for (int i = 0; i < channelCount; i++)
        {
            this.columnNames[i + 1] = analogValue.getChannelName()[i];
            // A unit is appended only when it is present and non-empty, so a channel named K1 with
            // unit V is headed "K1 [V]", while a channel without a unit keeps its bare name.
            if (analogValue.getUnit()[i] != null && analogValue.getUnit()[i].length()>0)
            {
                this.columnNames[i + 1] += " [" + analogValue.getUnit()[i] + "]";
            }
        }

        for (int i = 0; i <= channelCount; i++)
        {
            columnTypes[i] = String.class;
        }

    }

    public ArrayList<AD08Data> values()
    {
        if (valueList == null)
        {
            // A null device list becomes an empty one, so the table shows no rows instead of
            // failing.
            valueList = new ArrayList<AD08Data>();
        }
        return valueList;
    }

    @Override
    public int getRowCount()
    {
        return values().size();
    }

    @Override
    public Class getColumnClass(int c)
    {
        return columnTypes[c];
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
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
                // Column n reads channel n-1; for example, column 1 shows channel 0's value for
                // the chosen type.
                if (type == TYPE_MIN)
                {
                    ret = "" + FOFormat.formatNumber(r.getValueMin(column - 1), 1, Config.getDefault().getLPDigitCount());
                }
                else if (type == TYPE_MAX)
                {
                    ret = "" + FOFormat.formatNumber(r.getValueMax(column - 1), 1, Config.getDefault().getLPDigitCount());
                }
                else if (type == TYPE_MITTEL)
                {
                    ret = "" + FOFormat.formatNumber(r.getValueMittel(column - 1), 1, Config.getDefault().getLPDigitCount());
                }
                else if (type == TYPE_MOMENTAN)
                {
                    ret = "" + FOFormat.formatNumber(r.getValueMomentan(column - 1), 1, Config.getDefault().getLPDigitCount());
                }
            }
            catch (Exception e)
            {
                ret = "Error";
            }
        }
        return ret;
    }

    @Override
    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    @Override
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
     * Reorders rows in place without firing a table event, so the view is not refreshed here.
     */
    public void swap(int i, int k)
    {
        Collections.swap(valueList, i, k);
    }
}
