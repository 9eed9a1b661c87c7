/*
 * Maps between the value kept in the table model and the choice object shown in the combo box.
 * Before editing it looks the value up in the list; after editing it unwraps the chosen object
 * back to its value.
 */
package torronex.Gui.Common;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Table editor that offers the names of the list in a combo box and gives the table model the
 * value of the chosen one.
 */
public class IntComboEditor extends DefaultCellEditor {
	private static final long serialVersionUID = -6087402734935245003L;
	List<? extends IntComboValue> list = null;

	public IntComboEditor(List<? extends IntComboValue> list) {
		// The combo box holds the choice objects themselves and shows each one through its
		// toString.
		super(new JComboBox<Object>(list.toArray()));
		this.list = list;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		// A value that is not in the list is passed on as null, so the combo box starts with
		// nothing chosen.
		return super.getTableCellEditorComponent(table, IntComboValue.find(list, value), isSelected, row, column);
	}

	@Override
	public Object getCellEditorValue() {
		IntComboValue v = (IntComboValue) super.getCellEditorValue();
		// A null selection gives null to the model.
		return v == null ? null : v.getValue();
	}
}
