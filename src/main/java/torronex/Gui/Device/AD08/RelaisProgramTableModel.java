/*
 * Table of relay programs: each row is a RelaisProgram. Column 0 shows the 1-based relay number,
 * and the other columns are editable checkboxes, one per device channel, backed by the program's
 * getOn array. The isIn flag picks whether the device's in or out program list is shown. Edits go
 * straight into the RelaisProgram through setOn and, unlike removeRow, fire no table event.
 */
package torronex.Gui.Device.AD08;

import torronex.Device.AD08.AD08Device;
import torronex.Device.AD08.RelaisProgram;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class RelaisProgramTableModel extends AbstractTableModel
{
    private static final long serialVersionUID = -7409215687642915557L;
    ArrayList<RelaisProgram> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;
    AD08Device device = null;

    public RelaisProgramTableModel(AD08Device device, boolean isIn)
    {
        this.device = device;
        if (isIn)
        {
            this.valueList = device.relaisProgramIn();
        }
        else
        {
            this.valueList = device.relaisProgramOut();
        }
        
        // Nine columns: the relay column plus eight channel columns.
        int columnCount = 9;
        columnNames = new String[columnCount];
        columnTypes = new Class[columnCount];

        columnNames[0] = "Relais";
        columnTypes[0] = String.class;

        for (int i=0;i< device.channel().size(); i++)
        {
            columnNames[i+1] = device.channel().get(i).getName();
            // Boolean column types make JTable render and edit these cells as checkboxes.
            columnTypes[i+1] = Boolean.class;
        }
    }

    public ArrayList<RelaisProgram> values()
    {
        if (valueList == null)
        {
            valueList = new ArrayList<RelaisProgram>();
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
        Object ret = null;
        RelaisProgram p = values().get(row);
        try
        {
            if (column == 0)
            {
                // The label comes from the row index, so removing a row renumbers every row below
                // it.
                ret = "" + (row+1);
            }
            else
            {
                // Column n reads flag n-1; for example, column 1 shows the entry for channel 0. On
                // an exception the trace is printed and the cell shows null.
                ret = p.getOn()[column-1];
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public boolean isCellEditable(int row, int col)
    {
        // Only the relay number column is read-only; every channel cell can be toggled.
        if (col == 0)
        {
            return false;
        }
        return true;
    }

    public void setValueAt(Object value, int row, int column)
    {
        RelaisProgram p = values().get(row);
        try
        {
            // Values of any other type are ignored and leave the program unchanged.
            if (value instanceof Boolean)
            {
                boolean v = ((Boolean)value).booleanValue();
                p.setOn(column-1, v);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void removeRow(int row)
    {
        values().remove(row);
        fireTableDataChanged();
    }
    
    public Object getRow(int row)
    {
        return values().get(row);
    }

}
