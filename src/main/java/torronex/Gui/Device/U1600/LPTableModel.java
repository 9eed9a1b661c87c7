/*
 * Read-only table model over DataRow values: column 0 shows each row's time, and every further
 * column shows one channel value formatted as text. Column names come from the device's channel
 * names.
 */
package torronex.Gui.Device.U1600;

import torronex.Config;
import torronex.DataRow;
import torronex.Device.U1600.ChannelName;
import torronex.Device.U1600.U1600Device;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class LPTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -6571800356267527667L;
    ArrayList<DataRow> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;

    public LPTableModel(U1600Device device, ArrayList<DataRow> valueList) {
        this.valueList = valueList;
        int count = device.getChannelCount();
        // One slot for the time column plus one per channel, for example 3 channels give 4
        // columns.
        columnTypes = new Class[count + 1];
        columnNames = new String[count + 1];
        columnNames[0] = "Zeit";
        columnTypes[0] = String.class;
        int index = 1;
        // Fills names from index 1 onward, in the order channelNames() returns them.
        for (ChannelName n : device.channelNames()) {
            columnNames[index] = n.getName();
            columnTypes[index] = String.class;
            index++;
        }
    }

    public ArrayList<DataRow> values() {
        // Creates an empty list on first use when none was given.
        if (valueList == null) {
            valueList = new ArrayList<DataRow>();
        }
        return valueList;
    }

    @Override
    public int getRowCount() {
        return values().size();
    }

    @Override
    public Class getColumnClass(int c) {
        return columnTypes[c];
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        DataRow r = values().get(row);
        String ret = null;
        if (column == 0) {
            ret = Toolbox.getTimeString(r.getTime());
        } else {
            // The data index is column minus one because column 0 holds the time, so table column
            // 2 shows getDouble(1). The number of digits comes from the configured LP digit count.
            ret = FOFormat.formatNumber(r.getDouble(column - 1), 1, Config.getDefault().getLPDigitCount());
        }
        return ret;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
    }

    public void removeRow(int row) {
        values().remove(row);
        fireTableDataChanged();
    }

    public DataRow getRow(int row) {
        return values().get(row);
    }

    public void swap(int i, int k) {
        Collections.swap(valueList, i, k);
    }
}
