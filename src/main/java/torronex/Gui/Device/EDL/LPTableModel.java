package torronex.Gui.Device.EDL;

import torronex.DataRow;
import torronex.Device.EDL.EDLDevice;
import torronex.Tools.FOFormat;
import torronex.Tools.Toolbox;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel fuer Datenzeilen mit Zeit und vier Kanaelen
 */
public class LPTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 7403694413044354499L;

    // Data Vector
    ArrayList<DataRow> valueList = null;

    // Spaltenname
    String[] columnNames = null;
    // Spaltentypen
    Class[] columnTypes = null;

    // reference to the device
    EDLDevice device = null;

    public LPTableModel(EDLDevice device, ArrayList<DataRow> valueList) {
	// list
	this.valueList = new ArrayList<DataRow>(valueList);
	// current device
	this.device = device;
	// column descriptions
	columnNames = new String[] { "Zeit", "K1", "K2", "K3", "K4" };
	// type of each column
	columnTypes = new Class[] { String.class, String.class, String.class, String.class, String.class };
    }

    public ArrayList<DataRow> values() {
	if (valueList == null)
	    valueList = new ArrayList<DataRow>();
	return valueList;
    }

    // Anzahl der Datenzeilen
    public int getRowCount() {
	return values().size();
    }

    // Spaltentyp
    public Class getColumnClass(int c) {
	return columnTypes[c];
    }

    // Anzahl der spalten
    public int getColumnCount() {
	return columnNames.length;
    }

    // Tabelleneintrag
    public Object getValueAt(int row, int column) {
	DataRow r = values().get(row);
	String ret = null;

	// Column 0 is the time, and columns 1 to 4 show channels 0 to 3 of the row. Any other column
	// index returns null.
	switch (column) {
	case (0):
	    ret = Toolbox.getTimeString(r.getTime());
	    break;
	case (1):
	    ret = FOFormat.formatNumber(r.getDouble(0));
	    break;
	case (2):
	    ret = FOFormat.formatNumber(r.getDouble(1));
	    break;
	case (3):
	    ret = FOFormat.formatNumber(r.getDouble(2));
	    break;
	case (4):
	    ret = FOFormat.formatNumber(r.getDouble(3));
	    break;
	}

	// return result
	return ret;
    }

    // Spaltennanme
    public String getColumnName(int column) {
	return columnNames[column];
    }

    // Tabelle ist nicht editierbar
    public boolean isCellEditable(int row, int col) {
	return false;
    }

    // methode tut nichts
    public void setValueAt(Object value, int row, int col) {
    }

    // Neue Datsaetze anhaengen
    public void addRows(ArrayList<DataRow> list) {
	values().addAll(list);
	// Signals a full data change so views redraw every row. This also happens when the added list
	// is empty.
	fireTableDataChanged();
    }

    // Datensatz loeschen
    public void removeRow(int row) {
	// An index outside the list throws IndexOutOfBoundsException before any event is fired.
	values().remove(row);
	fireTableDataChanged();
    }

    // Datensatz holen
    public DataRow getRow(int row) {
	return values().get(row);
    }

}
