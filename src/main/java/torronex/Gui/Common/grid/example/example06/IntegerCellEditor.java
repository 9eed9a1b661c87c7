/*
 * Narrows the generic text editor to Integer values within a fixed range, checked before the
 * generic conversion runs.
 */
package torronex.Gui.Common.grid.example.example06;

import torronex.Gui.Common.grid.GenericCellEditor;

import javax.swing.JTextField;

/**
 * Editor for Integer cells: a whole number from min to max; other text keeps the editor open.
 */
public class IntegerCellEditor extends GenericCellEditor {

	private static final long serialVersionUID = 6790455941263312514L;
	private int min, max;

	public IntegerCellEditor(int min, int max) {
		super(new JTextField());
		this.min = min;
		this.max = max;
	}

	public boolean stopCellEditing() {
		try {
			// parseInt rejects spaces and decimals, so " 42" or "4.2" keeps the editor open, just
			// like a number outside min to max.
			int v = Integer.parseInt(((JTextField) editorComponent).getText());
			if (v < min || v > max) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		// Reached only for a valid whole number in range; the parent class then converts the text
		// and ends the edit.
		return super.stopCellEditing();
	}
}
