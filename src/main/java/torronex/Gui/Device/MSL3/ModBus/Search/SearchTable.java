/*
 * A JTable for the search results, with shared Double editors and renderers and an 18-pixel row
 * height. When a SearchTableModel is set, the table keeps it in a typed field and narrows the
 * first column, which holds the register number. The two selection helpers turn view row indices
 * into model indices, so callers can index the model directly even when the view is sorted.
 */
package torronex.Gui.Device.MSL3.ModBus.Search;

import torronex.Gui.Common.DoubleCellEditor;
import torronex.Gui.Common.DoubleCellRenderer;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SearchTable extends JTable {

	private static final long serialVersionUID = -7749106806976280187L;
	SearchTableModel searchTableModel = null;
	SearchDialog searchDialog = null;

	public SearchTable(SearchDialog configEditPanel) {
		this.searchDialog = configEditPanel;
		this.setRowHeight(18);
		this.setDefaultEditor(Double.class, new DoubleCellEditor());
		this.setDefaultRenderer(Double.class, new DoubleCellRenderer());
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		if (model instanceof SearchTableModel) {
			// Kept as its typed model only when the model is a SearchTableModel. Any other model
			// leaves the field as it was.
			this.searchTableModel = (SearchTableModel) getModel();
			TableColumnModel tcm = getColumnModel();
			TableColumn tc = tcm.getColumn(0);
			tc.setPreferredWidth(50);

		}
	}

	private void jbInit() throws Exception {
	}

	/**
	 * Converts each index in place in the array returned by getSelectedRows. For example, sorted
	 * view row 2 may come back as model row 5. An empty selection returns an empty array.
	 */
	public int[] getRealSelectedRows() {
		int[] selection = getSelectedRows();
		for (int i = 0; i < selection.length; i++) {
			selection[i] = convertRowIndexToModel(selection[i]);
		}
		return selection;
	}

	/**
	 * Returns -1 unchanged when no row is selected.
	 */
	public int getRealSelectedRow() {
		int selection = getSelectedRow();
		if (selection >= 0) {
			selection = convertRowIndexToModel(selection);
		}
		return selection;
	}

}
