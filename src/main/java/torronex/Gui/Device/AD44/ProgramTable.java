/*
 * Displays the AD44 program rows with fixed column widths and clears its selection after edits and
 * reloads. Setting a ProgramTableModel triggers initColumnSizes, which needs the model's three
 * columns. remove and reload cast the current model to ProgramTableModel, so they only work with
 * that model in place.
 */
package torronex.Gui.Device.AD44;

import torronex.Gui.Common.BDCellEditor;
import torronex.Gui.Common.BDCellRenderer;
import torronex.Gui.Common.SaveableJTable;
import torronex.Gui.Common.TextCellEditor;

import java.math.BigDecimal;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table for the program data
 */
public class ProgramTable extends SaveableJTable {

	private static final long serialVersionUID = 4721232208299355937L;

	/**
	 * Constructor
	 */
	public ProgramTable() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param t
	 */
	public ProgramTable(boolean t) {
		super(t);
	}

	@Override
	public void initColumnSizes() {
		// With auto-resize off the columns keep their preferred widths of 30, 130 and 500 pixels,
		// 660 in total, and the table scrolls horizontally instead of squeezing them.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowHeight(22);

		TableColumn column = null;
		column = getColumnModel().getColumn(0);
		column.setPreferredWidth(30);

		column = getColumnModel().getColumn(1);
		column.setPreferredWidth(130);

		column = getColumnModel().getColumn(2);
		column.setPreferredWidth(500);
		setDefaultEditor(String.class, new TextCellEditor());

		// Grouping is switched off so BigDecimal cells show and parse a value like 12345 without a
		// thousands separator.
		NumberFormat n = NumberFormat.getInstance();
		n.setGroupingUsed(false);
		this.setDefaultRenderer(BigDecimal.class, new BDCellRenderer(n));
		this.setDefaultEditor(BigDecimal.class, new BDCellEditor(n));

	}

	/**
	 * Removes the selected rows
	 */
	public void remove() {
		int[] selected = getSelectedRows();
		// Deletes from the highest selected index down, because each removal shifts later rows up;
		// with rows 1 and 3 selected, row 3 goes first so index 1 still points at the right entry.
		for (int i = selected.length - 1; i >= 0; i--) {
			((ProgramTableModel) getModel()).removeRow(selected[i]);
		}
	}

	/**
	 * Reload the data
	 */
	public void reload() {
		// Passing -1 for both ends clears the selection before the model tells the table that all
		// rows changed.
		getSelectionModel().setSelectionInterval(-1, -1);
		((ProgramTableModel) getModel()).fireTableDataChanged();
	}

	/**
	 * @see javax.swing.JTable#editingStopped(javax.swing.event.ChangeEvent)
	 */
	@Override
	public void editingStopped(ChangeEvent e) {
		// Clears the selection only after the superclass has stored the edited value and removed
		// the editor.
		super.editingStopped(e);
		getSelectionModel().setSelectionInterval(-1, -1);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		if (model instanceof ProgramTableModel) {
			initColumnSizes();
		}
	}

}
