package torronex.Gui.Device.EHZ;

import torronex.Device.EHZ.VLData;
import torronex.Tools.Toolbox;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

/**
 * Tabellenmodell fuer Eintraege der Verrechnungsliste
 */
public class VLTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -6273750458899904733L;

    // Datensaetze
    ArrayList<VLData> valueList = null;

    // Spaltennamen
    String[] columnNames = null;
    // Feldklassen
    Class[] columnTypes = null;

    /**
     * Constructor
     * 
     * @param valueList Werteliste
     */
    public VLTableModel(ArrayList<VLData> valueList) {
        // Werte
        this.valueList = valueList;

        // Sapltennamen
        columnNames = new String[] { "Time", "Name", "Obis", "Text", "Value", "Unit" };

        // Spaltentypen
        columnTypes = new Class[] { String.class, String.class, String.class, String.class, String.class, String.class };
    }

    // Liste erzeugen, falls null
    public ArrayList<VLData> values() {
        // The constructor keeps the caller's list without copying it. A null list becomes an empty
        // list on first access.
        if (valueList == null)
            valueList = new ArrayList<VLData>();
        return valueList;
    }

    // Anzahl der Datenzeilen
    public int getRowCount() {
        return values().size();
    }

    // Klasse der Tablespalte
    public Class getColumnClass(int c) {
        return columnTypes[c];
    }

    // Anzahl der Spalten
    public int getColumnCount() {
        return columnNames.length;
    }

    // Wert aus Tabelle holen
    public Object getValueAt(int row, int column) {
        VLData r = values().get(row);
        String ret = "";

        // Any column index outside 0 to 5 yields an empty string.
        switch (column) {
        case (0):
            // A time of 0 or less leaves the cell empty.
            if (r.getTime() > 0) {
                ret = Toolbox.getTimeString(r.getTime());
            }
            break;
        case (1):
            // Name and Obis are returned as they are and can be null.
            ret = r.getChannelName();
            break;
        case (2):
            ret = r.getObis();
            break;
        case (3):
            // Concatenation shows a null text, value or unit as "null".
            ret = "" + r.getText();
            break;
        case (4):
            ret = "" + r.getValue();
            break;
        case (5):
            ret = "" + r.getUnit();
            break;
        }

        // return result
        return ret;
    }

    // Liefert den Spaltennamen
    public String getColumnName(int column) {
        return columnNames[column];
    }

    // Zelle ist nicht editierbar
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    // Zelle setzen
    public void setValueAt(Object value, int row, int col) {
        // Nichts tun
    }

    // Zeile loeschen
    public void removeRow(int row) {
        values().remove(row);
        // Removing a row outside the list throws before any event is fired.
        fireTableDataChanged();
    }

    // Zeile holen
    public VLData getRow(int row) {
        return values().get(row);
    }

    // Verschieben von Eintraegen
    public void swap(int i, int k) {
        // Zeile verschieben
        Collections.swap(valueList, i, k);
    }

}
