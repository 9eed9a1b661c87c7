/*
 * Read-only Swing table model over a list of ImportData rows, mapping each row to 17 fixed
 * German-titled string columns. Rows come from the list passed at construction, which is created
 * lazily as empty if null. getValueAt turns numeric fields into text so that every column matches
 * its String class.
 */
package torronex.Gui.Device.Import;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class ImportTableModel extends AbstractTableModel {
	
	ArrayList<ImportData>   valueList   = null;
	String[]          columnNames = null;
	Class[]           columnTypes = null;
	
	public ImportTableModel(ArrayList<ImportData> valueList) {
		super();
		this.valueList = valueList;
		
		// This array length sets the column count; the names below and the switch in getValueAt
		// must stay in step with it.
		columnTypes = new Class[17];
		columnNames = new String[columnTypes.length];
		
		columnNames[0] = "Bezeichnung";
		columnNames[1] = "PLZ.";
		columnNames[2] = "Ort";
		columnNames[3] = "Strasse";
		columnNames[4] = "Nachname";
		columnNames[5] = "Vorname";
		columnNames[6] = "Telefon";
		columnNames[7] = "E-Mail";
		columnNames[8] = "Typ";
		columnNames[9] = "Typ ID";
		columnNames[10] = "Sub ID";
		columnNames[11] = "Name";
		columnNames[12] = "Verbindung";
		columnNames[13] = "Port";
		columnNames[14] = "Anwahl";
		columnNames[15] = "Adresse";
		columnNames[16] = "Aktiv";
		
		for(int i=0;i<columnNames.length;i++){
			columnTypes[i] = String.class;
		}
	}
		
	public ArrayList<ImportData> values() {
		// Lazy creation makes a null list show as an empty table instead of failing.
		if(valueList == null) valueList = new ArrayList<ImportData>();
		return valueList;
	}
	
	public int getRowCount() {
		return values().size();
	}

	public Class getColumnClass(int c) {
		return columnTypes[c];
	}

	public int getColumnCount() {
		return columnNames.length;
	}
	
	public Object getValueAt(int row, int column) {
		ImportData r = values().get(row);
		String ret = null;

		switch(column) {
		case 0: ret = r.getBezeichnung(); break;
		case 1: ret = r.getPlz(); break;
		case 2: ret = r.getOrt(); break;
		case 3: ret = r.getStrasse(); break;
		case 4: ret = r.getNachname(); break;
		case 5: ret = r.getVorname(); break;
		case 6: ret = r.getTelefon(); break;
		case 7: ret = r.getEMail(); break;
		case 8: ret = r.getTypeName(); break;
		// Numeric fields are turned into text by string concatenation, matching the String class
		// reported for every column.
		case 9: ret = ""+r.getType(); break;
		case 10: ret = ""+r.getSubType(); break;
		case 11: ret = r.getName(); break;
		case 12: ret = r.getVerbindung(); break;
		case 13: ret = r.getPort(); break;
		case 14: ret = r.getAnwahl(); break;
		case 15: ret = ""+r.getAdresse(); break;
		case 16: ret = ""+r.getAktiv(); break;
		}
		// Columns outside 0 to 16 fall through the switch and yield null.
		return ret;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void setValueAt(Object value, int row, int col) {}

	public void removeRow(int row) {
		values().remove(row);
		// Fires a full data change because the indices of the rows after the removed one shift.
		fireTableDataChanged();
	}


	public ImportData getRow(int row) {
		return values().get(row);
	}
	
	public void swap(int i, int k) {
		// Works on the field directly, without the lazy creation in values(), and fires no table
		// event.
		Collections.swap(valueList,i,k);
	}
}
