/*
 * Swing table for the SMS rows, built on SaveableJTable. The flag constructor installs one editor
 * for all String-typed columns. initColumnSizes fixes the widths of seven columns, so it needs a
 * model with at least seven columns already set; otherwise getColumn throws.
 */
package torronex.Gui.Device.MSL;

import torronex.Gui.Common.MyCellEditor;
import torronex.Gui.Common.SaveableJTable;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Tabelle der SMS Daten
 */
public class SMSMSLTable extends SaveableJTable {

	private static final long serialVersionUID = 5135104634325268740L;

	/**
	 * default constructor
	 */
	public SMSMSLTable() {
	}

	/**
	 * Konstruktor mit Editor fuer die Textspalten
	 * 
	 * @param t
	 *            an die Basistabelle weitergereichtes Flag
	 */
	public SMSMSLTable(boolean t) {
		super(t);

		// Every column whose model class is String uses this editor. With SMSMSLTableModel that is
		// columns 1 to 6, while the Integer column 0 keeps the default editor.
		setDefaultEditor(String.class, new MyCellEditor(1, 10));

	}

	/**
	 * Initialisiert die Spaltengr\u00f6ssen
	 */
	public void initColumnSizes() {

		// Only the last column absorbs width changes. This matches the sizes below, where columns
		// 0 to 5 are pinned and only column 6 has no maximum.
		setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

		TableColumn column;

		// Equal preferred, minimum and maximum widths lock a column: 30 + 150 + 30 + 30 + 30 + 30
		// gives 300 fixed pixels for columns 0 to 5.
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(30);
		column.setMinWidth(30);
		column.setMaxWidth(30);

		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(150);
		column.setMinWidth(150);
		column.setMaxWidth(150);

		column = getColumnModel().getColumn(2);
		column.setPreferredWidth(30);
		column.setMinWidth(30);
		column.setMaxWidth(30);

		column = getColumnModel().getColumn(3);
		column.setPreferredWidth(30);
		column.setMinWidth(30);
		column.setMaxWidth(30);

		column = getColumnModel().getColumn(4);
		column.setPreferredWidth(30);
		column.setMinWidth(30);
		column.setMaxWidth(30);

		column = getColumnModel().getColumn(5);
		column.setPreferredWidth(30);
		column.setMinWidth(30);
		column.setMaxWidth(30);

		// The description column gets a minimum of 220 but no maximum, so it takes any width
		// beyond the fixed 300.
		column = getColumnModel().getColumn(6);
		column.setPreferredWidth(220);
		column.setMinWidth(220);

	}
}
