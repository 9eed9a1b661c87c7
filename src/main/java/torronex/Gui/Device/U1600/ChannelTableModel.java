/*
 * Read-only table model over a list of ChannelName objects, showing four text columns: number,
 * name, unit and EGes. Rows are read through values(), which creates an empty list if none was
 * given.
 */
package torronex.Gui.Device.U1600;

import torronex.Device.U1600.ChannelName;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class ChannelTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -4828590424140598970L;
    /**
     * The constructor keeps the caller's list reference, so changes made to that list show up in
     * this model.
     */
    ArrayList<ChannelName> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;

    public ChannelTableModel(ArrayList<ChannelName> valueList) {
        this.valueList = valueList;
        columnTypes = new Class[4];
        columnNames = new String[4];
        columnNames[0] = "Nr.";
        columnTypes[0] = String.class;
        columnNames[1] = "Name";
        columnTypes[1] = String.class;
        columnNames[2] = "Unit";
        columnTypes[2] = String.class;
        columnNames[3] = "EGes.";
        columnTypes[3] = String.class;
    }

    /**
     * Creates an empty list on first use when the model was built with null, so row queries then
     * return zero rows.
     */
    public ArrayList<ChannelName> values() {
        if (valueList == null) {
            valueList = new ArrayList<ChannelName>();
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
        ChannelName r = values().get(row);
        String ret = null;
        if (column == 0) {
            // The channel number becomes text by concatenation, for example 3 becomes "3".
            ret = "" + r.getNr();
        } else if (column == 1) {
            ret = r.getName();
        } else if (column == 2) {
            ret = r.getUnit();
        } else {
            ret = r.getEGes();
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

    /**
     * Edits are ignored, which is consistent with isCellEditable always returning false.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
    }

    public void removeRow(int row) {
        values().remove(row);
        // Fires a full data-changed event so the table re-reads every row.
        fireTableDataChanged();
    }

    public ChannelName getRow(int row) {
        return values().get(row);
    }

    public void swap(int i, int k) {
        // Swaps directly in valueList without going through values(), and fires no table event.
        Collections.swap(valueList, i, k);
    }
}
