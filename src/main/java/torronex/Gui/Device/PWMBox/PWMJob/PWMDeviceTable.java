/*
 * Swing table that lists PWMBox devices through a PWMDeviceTableModel. It sets fixed column widths
 * and a text editor for String cells, and has helpers that remove selected rows, reload the data
 * and clear the selection after an edit.
 */
package torronex.Gui.Device.PWMBox.PWMJob;

import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Common.TextCellEditor;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;

public class PWMDeviceTable extends SaveableJTable {

	private static final long serialVersionUID = 4721231208219355937L;

	public PWMDeviceTable() {
		super();
		initColumnSizes();
	}

	public PWMDeviceTable (boolean saveable) {
		super (saveable);
		setModel (new PWMDeviceTableModel());
		initColumnSizes();
	}

	public void initColumnSizes() {
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		TableColumn column = null;
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth (50);
		column.setMinWidth(50);
		column = getColumnModel().getColumn(1);
		column.setPreferredWidth (50);
		// TableColumn raises the preferred width to at least the minimum, so this column starts at
		// 120.
		column.setMinWidth(120); 
		column = getColumnModel().getColumn(2);
		column.setPreferredWidth (150);

		setRowHeight(20);

		column = getColumnModel().getColumn(3);
		setDefaultEditor(String.class, new TextCellEditor());

	}

	public void remove() {
		int[] selected = getSelectedRows();

		// Removes from the highest index down so that earlier removals do not shift rows still to
		// be removed, e.g. selection {1, 3} removes 3, then 1.
		for (int i = selected.length-1; i>=0; i--) {
			((PWMDeviceTableModel) getModel()). removeRow (selected[i]);
		}
	}

	public void reload() {
		getSelectionModel().setSelectionInterval(-1, -1);
		((PWMDeviceTableModel) getModel()). fireTableDataChanged();
	}

	public void editingStopped (ChangeEvent e) {
		super.editingStopped(e);

		getSelectionModel().setSelectionInterval(-1, -1);
	}
}
