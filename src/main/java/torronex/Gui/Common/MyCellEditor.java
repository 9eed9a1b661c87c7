/*
 * Picks a fresh Document for the text field each time a cell is edited, then lets TextCellEditor
 * build the editor as usual.
 */
package torronex.Gui.Common;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

/**
 * Text editor that limits the text of one model column to maxLength characters, cutting longer
 * input; the other String columns are edited without a limit.
 */
public class MyCellEditor extends TextCellEditor {
	private static final long serialVersionUID = 4032714858630154277L;

	int column = 0;
	int maxLength = 0;

	public MyCellEditor(int column, int maxLength) {
		this.column = column;
		this.maxLength = maxLength;
	}

	@Override
	void jbInit() {
		getComponent().addFocusListener(new MyCellEditor_this_focusAdapter(this));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		JTextField field = (JTextField) getComponent();
		// Converting the view column to the model index keeps the limit on the same column after
		// the user reorders columns.
		if (table.convertColumnIndexToModel(column) == this.column) {
			field.setDocument(new MyDocument(maxLength));
		} else {
			// Setting a new PlainDocument is needed because a field last used for the limited
			// column would otherwise keep its limit.
			field.setDocument(new PlainDocument());
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
