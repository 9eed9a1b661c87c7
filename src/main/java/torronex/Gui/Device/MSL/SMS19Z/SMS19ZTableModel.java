/*
 * Table model that maps each SMSData19Z in a shared list to one row of six columns: position,
 * text, incoming and outgoing hysteresis, mode and lock. Reads and writes go straight to the entry
 * objects, so edits change the device's data directly. Hysteresis is shown scaled by 5, and the
 * position column is read-only.
 */
package torronex.Gui.Device.MSL.SMS19Z;

import torronex.Device.MSL.SMSData19Z;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class SMS19ZTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -4045367978039471697L;
    ArrayList<SMSData19Z> valueList = null;
    String[] columnNames = null;
    Class[] columnTypes = null;
    static ResourceBundle res = ResourceBundle
	    .getBundle("res.Gui.Device.MSL.Res");

    public SMS19ZTableModel(ArrayList<SMSData19Z> valueList) {
	super();
	this.valueList = valueList;
	// The HTML line breaks split the two hysteresis headings over two lines, which the table's
	// 35-pixel header height fits.
	columnNames = new String[] { "Pos", "Text",
		"<html>Hysterese<br>kommend</html>",
		"<html>Hysterese<br>gehend</html>", "Modus", "Sperre" };
	// Integer column types make JTable use its numeric editor for every column except the text
	// column.
	columnTypes = new Class[] { Integer.class, String.class, Integer.class, Integer.class, Integer.class, Integer.class };
    }

    public ArrayList<SMSData19Z> values() {
	// A null list is replaced by an empty one, so the row count is 0 instead of failing.
	if (valueList == null)
	    valueList = new ArrayList<SMSData19Z>();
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
	SMSData19Z r = values().get(row);
	Object ret = null;
	switch (column) {
	case 0:
	    // Entry numbers start at 0 but are shown from 1, so entry 0 appears as position 1.
	    ret = r.getSmsNr() + 1;
	    break;
	case 1:
	    ret = r.getSmsText();
	    break;
	case 2:
	    // A stored hysteresis of 4 is shown as 20.
	    ret = r.getHystereseIn()*5;
	    break;
	case 3:
	    ret = r.getHystereseOut()*5;
	    break;
	case 4:
	    ret = r.getMode();
	    break;
	case 5:
	    ret = r.getLock();
	    break;
	}
	return ret;
    }

    @Override
    public String getColumnName(int column) {
	return columnNames[column];
    }

    @Override
    public boolean isCellEditable(int row, int col) {
	// && binds tighter than ||, so column 0 is never editable, and in row index 40 (the 41st
	// entry) only the text column stays editable.
	if (col == 0 || row == 40 && col > 1)
	    return false;
	else
	    return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
	SMSData19Z r = values().get(row);
	switch (column) {
	case 1:
	    r.setSmsText((String) value);
	    break;
	case 2:
	    // Integer division drops the remainder: entering 23 stores 4, which shows again as 20.
	    r.setHystereseIn((Integer) value/5);
	    break;
	case 3:
	    r.setHystereseOut((Integer) value/5);
	    break;
	case 4:
	    r.setMode((Integer) value);
	    break;
	case 5:
	    r.setLock((Integer) value);
	    break;
	}
    }

    /**
     * Removes the entry from the shared list itself, then tells the table to redraw all rows.
     */
    public void removeRow(int row) {
	this.values().remove(row);
	fireTableDataChanged();
    }

    public SMSData19Z getRow(int row) {
	return values().get(row);
    }
}
