/*
 * Table for the resistor value list that renders Integer cells with CustomTableCellRenderer and
 * clears its selection after edits and reloads. Setting a ResistorValueTableModel applies the
 * auto-resize layout, and remove and reload cast the current model to that type.
 */
package torronex.Gui.Device.AD44;

import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Device.MSL3.MRE.CustomTableCellRenderer;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableModel;

public class ResistorValueTable extends SaveableJTable {

	private static final long serialVersionUID = 4721232208299355937L;

	/**
	 * Constructor
	 */
	public ResistorValueTable() {
		super();
		// Both constructors install the renderer because ResistorValueTableModel reports Integer
		// for both columns.
		setDefaultRenderer(Integer.class, new CustomTableCellRenderer());
	}

	/**
	 * Constructor
	 * 
	 * @param t
	 */
	public ResistorValueTable(boolean t) {
		super(t);
		setDefaultRenderer(Integer.class, new CustomTableCellRenderer());
	}

	@Override
	public void initColumnSizes() {
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		setRowHeight(22);
	}

	/**
	 * Removes the selected rows
	 */
	public void remove() {
		int[] selected = getSelectedRows();
		// Removes from the last selected index to the first so earlier indices stay valid as rows
		// shift up.
		for (int i = selected.length - 1; i >= 0; i--) {
			((ResistorValueTableModel) getModel()).removeRow(selected[i]);
		}
	}

	/**
	 * Reload the data
	 */
	public void reload() {
		getSelectionModel().setSelectionInterval(-1, -1);
		((ResistorValueTableModel) getModel()).fireTableDataChanged();
	}

	/**
	 * @see javax.swing.JTable#editingStopped(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		getSelectionModel().setSelectionInterval(-1, -1);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		if (model instanceof ResistorValueTableModel) {
			initColumnSizes();
		}
	}

}
