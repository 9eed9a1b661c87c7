/*
 * Adapts a list of SMSDataMSL records to a seven-column table: position, text, four parameters and
 * a description chosen by row index. The list passed to the constructor is used directly, so
 * removeRow and swap change the caller's list. Edits are written straight into the record objects.
 * Each edited record is also added once to changedList, which changedSMSData returns.
 */
package torronex.Gui.Device.MSL;

import torronex.Device.Common.BitTool;
import torronex.Device.MSL.SMSDataMSL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model SMS MSL
 */
public class SMSMSLTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -4045367978039471697L;
	/**
	 * Backing rows. The field may be null until values() first replaces it with an empty list, so
	 * most methods read it through values().
	 */
	ArrayList<SMSDataMSL> valueList = null;

	/**
	 * Records edited through setValueAt, each at most once, in first-edit order. Nothing in this
	 * class clears it.
	 */
	ArrayList<SMSDataMSL> changedList = new ArrayList<SMSDataMSL>();;

	String[] columnNames = null;

	Class[] columnTypes = null;

	static ResourceBundle res = ResourceBundle.getBundle("res.Gui.Device.MSL.Res"); //$NON-NLS-1$

	/**
	 * constructor
	 * 
	 * @param commands2
	 */
	public SMSMSLTableModel(ArrayList<SMSDataMSL> commands2) {
		super();
		valueList = commands2;
		// The positions in columnNames and columnTypes must line up with the switch cases in
		// getValueAt and setValueAt. Only the last header comes from the resource bundle.
		columnNames = new String[] { "Pos", "Text", "P1", "P2", "P3", "P4",
				res.getString("beschreibung") };
		columnTypes = new Class[] { Integer.class, String.class, String.class,
				String.class, String.class, String.class, String.class,

		};

	}

	public ArrayList<SMSDataMSL> values() {
		if (valueList == null) {
			valueList = new ArrayList<SMSDataMSL>();
		}
		return valueList;
	}

	@Override
	public int getRowCount() {
		return values().size();
	}

	public Class<?> getColumnClass(int c) {
		return columnTypes[c];
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Object getValueAt(int row, int column) {
		SMSDataMSL r = values().get(row);

		Object ret = null;

		switch (column) {

		case 0:
			// The shown position is one-based: a record with ID 0 appears as 1.
			ret = r.getID() + 1;
			break;

		case 1:
			ret = r.getText();
			break;

		case 2:
			ret = getPara(r.getFirstPara());
			break;

		case 3:
			ret = getPara(r.getSecPara());
			break;

		case 4:
			ret = getPara(r.getThirdPara());
			break;
		case 5:
			ret = getPara(r.getFourthPara());
			break;

		case 6:
			ret = getDescription(row);
			break;
		}
		;

		return ret;

	}

	public String getPara(char c) {

		// A zero parameter shows as an empty cell. Any other char is passed to BitTool.uInt and
		// the result is turned into a String.
		if (c == 0)
			return "";
		return BitTool.uInt(c) + "";
	}

	public String getDescription(int row) {

		String ret = "";

		// The text depends on the row index, not on the record. Row 0 maps to case 1, so after a
		// swap or removal the descriptions stay by position while the records move. Rows 14 and
		// 15, and any row from 16 on, get an empty string.
		switch (row + 1) {
		case 1:
			ret = "Netzausfall";
			break;
		case 2:
			ret = "St\u00f6rung Kanal 1";
			break;
		case 3:
			ret = "St\u00f6rung Kanal 2";
			break;
		case 4:
			ret = "St\u00f6rung Kanal 3";
			break;
		case 5:
			ret = "St\u00f6rung Kanal 4";
			break;
		case 6:

			ret = "Temperatur intern";
			break;
		case 7:

			ret = "Temperatur extern";
			break;
		case 8:

			ret = "Leitungsbruch K 1";
			break;
		case 9:

			ret = "Leitungsbruch K 2";
			break;
		case 10:

			ret = "Leitungsbruch K 3";
			break;
		case 11:

			ret = "Leitungsbruch K 4";
			break;
		case 12:

			ret = "Wartung";
			break;
		case 13:

			ret = "Status";
			break;
		case 14:

			ret = "St\u00f6rung extern";
			break;
		case 15:

			ret = "";
			break;
		case 16:

			ret = "";
			break;

		}

		return ret;

	}

	public ArrayList<SMSDataMSL> changedSMSData() {
		return changedList;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Macht alle Felder ausser der Positionsspalte editierbar
	 * 
	 * @return false fuer Spalte 0, sonst true
	 */
	public boolean isCellEditable(int row, int col) {
		// Column 0 is read-only, so the case 0 branch in setValueAt is reached only by direct
		// calls. Column 6 counts as editable, but setValueAt has no case for it and stores
		// nothing.
		if (col == 0) {
			return false;
		}

		return true;
	}

	public void setValueAt(Object value, int row, int column) {

		SMSDataMSL r = values().get(row);

		// The record is marked changed before the switch, so an edit to a column with no case,
		// such as 6, still adds it.
		if (!changedList.contains(r)) {
			changedList.add(r);
		}

		switch (column) {
		case 0:
			r.setId(((Integer) value).intValue());
			break;

		case 1:
			r.setText((String) value);
			break;

		case 2:
			r.setFirstPara((String) value);
			break;

		case 3:
			r.setSecPara((String) value);
			break;
		case 4:
			r.setThirdPara((String) value);
			break;

		case 5:
			r.setFourthPara((String) value);
			break;
		}
		;

	}

	/**
	 * Removes the row from the model.
	 * 
	 * @param row
	 *            int
	 */
	public void removeRow(int row) {

		values().remove(row);
		// A full data-changed event makes the view re-read every row and the row count, which also
		// refreshes the position-based descriptions.
		fireTableDataChanged();
	}

	/**
	 * Get SMS data in row
	 * 
	 * @param row
	 *            int
	 * @return SMSDataMSL
	 */
	public SMSDataMSL getRow(int row) {
		return values().get(row);
	}

	public void swap(int i, int k) {
		// Works on the field directly and fires no event. The view shows the new order only after
		// the caller fires a table event or repaints.
		Collections.swap(valueList, i, k);

	}
}
