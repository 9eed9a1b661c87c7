/*
 * Read-only Swing table model that merges all data sources of a ChartSourceHandler into one row
 * per timestamp, with a time column followed by one column per source. It registers itself as a
 * listener on the handler. A change notification starts an UpdateThread unless the stored one is
 * still active. initColumns rebuilds the headers and rows. A structure change is fired only when
 * the column count really changes, and ChartLPTable then re-applies its column widths.
 */
package torronex.Gui.Device.MSL3.Chart;

import torronex.Config;
import torronex.Device.MSL3.MSL3Device;
import torronex.Tools.DateValue;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

public class ChartLPTableModel extends AbstractTableModel implements IChartSourceHandler
{

    private static final long serialVersionUID = 7403694413044354499L;
    /**
     * Rows in ascending time order once initColumns has run.
     */
    ArrayList<LPRow> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;
    MSL3Device device = null;
    int channelCount = 0;
    ChartSourceHandler chartSourceHandler = null;
    UpdateThread updateThread = null;
    /**
     * Column count from the previous initColumns; 0 before the first call, so the first build
     * fires no structure change.
     */
    int oldColumnSize = 0;
    ChartLPTable chartLPTable = null;

    static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL3.Res");


    public ChartLPTableModel(ChartLPTable chartLPTable)
    {
        this.chartLPTable = chartLPTable;
        valueList = new ArrayList<LPRow>();
    }


    public void initColumns()
    {
        if (this.chartSourceHandler != null)
        {
            // The source at list index i fills table column i + 1, since column 0 is the time.
            ArrayList<ChartDataSource> sourceList = this.chartSourceHandler.chartDataSources();
            columnNames = new String[sourceList.size() + 1];
            columnTypes = new Class[sourceList.size() + 1];
            columnNames[0] = "Zeit";
            columnTypes[0] = String.class;

            TreeMap<Long, LPRow> map = new TreeMap<Long, LPRow>();
            LPRow row = null;
            int index = 0;
            for (ChartDataSource d : sourceList)
            {
                this.columnNames[index + 1] = d.getTitle() + " [" + d.getYLable() + "]";
                this.columnTypes[index + 1] = String.class;
                for (DateValue dateValue : d.values())
                {
                    // When two sources both have a value at time t, they share one row. A time
                    // present only in the second source gives a row whose first-source cell is
                    // empty.
                    row = map.get(dateValue.getTime());
                    if (row == null)
                    {
                        row = new LPRow(dateValue.getTime());
                        map.put(dateValue.getTime(), row);
                    }
                    row.add(index, dateValue.getValue());
                }
                index++;
            }

            // Row order follows TreeMap iteration, which sorts the rows by ascending time.
            valueList = new ArrayList<LPRow>(map.values());
        }
        else
        {
            columnNames = new String[] { res.getString("zeit") };
            columnTypes = new Class[] { String.class };
        }

        // A structure change makes the JTable recreate its columns and lose their widths, so
        // initColumnSizes runs right after it.
        if ((oldColumnSize != columnNames.length) && (oldColumnSize > 0))
        {
            fireTableStructureChanged();
            this.chartLPTable.initColumnSizes();
        }
        fireTableDataChanged();
        oldColumnSize = columnNames.length;
    }


    public void setChartSourceHandler(ChartSourceHandler chartSourceHandler)
    {
        this.chartSourceHandler = chartSourceHandler;
        // The listener is added before the first build, so later changes reach
        // chartSourceHandlerChanged.
        chartSourceHandler.addListener(this);
        initColumns();
    }


    @Override
    public void chartSourceHandlerChanged()
    {
        // While the stored thread reports itself active, further notifications start no second
        // thread.
        if ((this.updateThread == null) || (!this.updateThread.isActive()))
        {
            this.updateThread = new UpdateThread(this);
            this.updateThread.start();
        }
    }


    public ArrayList<LPRow> values()
    {
        if (valueList == null)
        {
            valueList = new ArrayList<LPRow>();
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
        // columnTypes and columnNames are set only by initColumns, so it must have run, normally
        // through setChartSourceHandler, before the table asks for columns.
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
        LPRow r = values().get(row);

        String ret = null;

        if (column == 0)
        {
            ret = Toolbox.getTimeString(r.getTime());
        }
        else
        {
            Double v;

            try
            {
                // column - 1 is the source index. A null value means that source has no entry at
                // this time and shows as blank. Any exception during lookup or formatting shows
                // "Error" in the cell.
                if ((v = r.getValue(column - 1)) != null)
                {
                    ret = "" + FOFormat.formatNumber(v.doubleValue(), 1, Config.getDefault().getLPDigitCount());
                }
                else
                {
                    ret = "";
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


    /**
     * Cells are never editable, so writes are ignored.
     */
    @Override
    public void setValueAt(Object value, int row, int col)
    {
    }


    public void removeRow(int row)
    {
        // Only the model's copy is changed; the next initColumns rebuilds every row from the
        // sources.
        this.values().remove(row);
        fireTableDataChanged();
    }


    public LPRow getRow(int row)
    {
        return this.values().get(row);
    }


    public ChartLPTable getChartLPTable()
    {
        return chartLPTable;
    }


    public void setChartLPTable(ChartLPTable chartLPTable)
    {
        this.chartLPTable = chartLPTable;
    }

}
