/*
 * Adapts one Swing component as a grid cell editor and converts what the user entered back into a
 * value. Its action listener ends the edit, stopCellEditing only lets the edit end when the
 * conversion works, and getCellEditorValue hands the converted value to the grid. The value passed
 * to getEditorComponent must be set before any conversion, because its class chooses the type of
 * the result.
 */
package torronex.Gui.Common.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Grid editor on a text field or a button such as a check box. A button edits a Boolean and
 * starts with one click. A text field starts with a double click; its text is turned back into
 * the class of the value edited (through that class's String constructor), and text that does
 * not fit the class keeps the editor open. Enter or a click on the button ends the edit.
 */
public class GenericCellEditor extends AbstractCellEditor implements GridCellEditor {

	private static final long serialVersionUID = -6624436493932728802L;

	/**
	 * Protected so subclasses such as IntegerCellEditor can read the text before deciding whether
	 * the edit may end.
	 */
	protected JComponent editorComponent;

	/**
	 * The value the edit started with; its class is the class of the result.
	 */
	private Object value = null;

	public GenericCellEditor(JComponent editorComponent) {
		this.editorComponent = editorComponent;
		// The same listener serves both component kinds: Enter in a text field and a click on a
		// button both fire an action.
		ActionListener stop = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
			}
		};
		if (editorComponent instanceof JTextField) {
			((JTextField) editorComponent).addActionListener(stop);
		} else if (editorComponent instanceof AbstractButton) {
			((AbstractButton) editorComponent).addActionListener(stop);
		}
	}

	@Override
	public Component getEditorComponent(int row, int column, Object value, CellStyle style, boolean isSelected,
			JGrid grid) {
		this.value = value;
		// A button shows only whether the value equals Boolean.TRUE, so null or any other value
		// leaves it unchecked.
		if (editorComponent instanceof AbstractButton) {
			((AbstractButton) editorComponent).setSelected(Boolean.TRUE.equals(value));
		} else {
			((JTextField) editorComponent).setText(value == null ? "" : value.toString());
			// Components that are not buttons are used as a JTextField here, and the text takes
			// the cell style's font, or the grid's font when the style has none.
			editorComponent.setFont(style.getFont() != null ? style.getFont() : grid.getFont());
		}
		return editorComponent;
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		if (e instanceof MouseEvent) {
			// A mouse event needs one click for a button and two clicks for a text field; any
			// other kind of event, such as a key, always starts the edit.
			return ((MouseEvent) e).getClickCount() >= (editorComponent instanceof AbstractButton ? 1 : 2);
		}
		return true;
	}

	@Override
	public Object getCellEditorValue() {
		try {
			// Falls back to the value the edit started with when the text cannot be converted, so
			// the cell never takes a half-converted value.
			return toValue();
		} catch (Exception e) {
			return value;
		}
	}

	@Override
	public boolean stopCellEditing() {
		try {
			// This conversion only tests the text; its result is dropped, and getCellEditorValue
			// converts again later.
			toValue();
		} catch (Exception e) {
			// Returning false keeps the editor open: with an Integer value, text "abc" makes the
			// String constructor throw and the edit stays.
			return false;
		}
		// The superclass notifies the listeners, which makes JGrid read the value and close the
		// editor.
		return super.stopCellEditing();
	}

	private Object toValue() throws Exception {
		if (editorComponent instanceof AbstractButton) {
			return Boolean.valueOf(((AbstractButton) editorComponent).isSelected());
		}
		String text = ((JTextField) editorComponent).getText();
		// With no start value there is no class to convert to, so the text itself becomes the
		// result.
		if (value == null || value instanceof String) {
			return text;
		}
		// Uses reflection to call the value class's String constructor: for Integer 5 and text
		// "12" it calls new Integer("12"); a class without such a constructor always fails here.
		return value.getClass().getConstructor(String.class).newInstance(text);
	}

}
