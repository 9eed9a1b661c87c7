/*
 * A JButton that serves as the table's cell editor for button cells. getTableCellEditorComponent
 * stores the edited cell's JButton in the button field and copies its look onto this editor. A
 * click then ends the edit and clicks the stored button, while focus loss cancels the edit. The
 * CellEditorListeners that JTable adds during an edit are kept in editorListeners and are told of
 * the end by the fire methods.
 */
package torronex.Gui.Device.EABox.Camping;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * Editor für Buttons in der Tabelle. Er zeigt sich wie der Button der Zelle; ein Klick löst den
 * Button der Zelle aus und beendet das Editieren, ebenso der Verlust des Fokus.
 */
public class JTableButtonEditor extends JButton implements TableCellEditor
{
	private static final long serialVersionUID = 6154170520383367823L;

	/**
	 * The button of the cell being edited.
	 */
	JButton button = null;
	EventListenerList editorListeners = new EventListenerList();

	/**
	 * Any exception from jbInit is only printed, so the editor is still created in that case.
	 */
	public JTableButtonEditor()
	{
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.addFocusListener(new JTableButtonEditor_this_focusAdapter(this));
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field is read into a local first. If a listener called during
				// stopCellEditing starts a new edit, which resets the field, the click still goes
				// to the button of the cell that was edited.
				JButton b = button;
				// Editing ends before the click, so the table has already written
				// getCellEditorValue back before the cell button's own listeners run.
				stopCellEditing();
				// b is null when the edited value was not a JButton; the click then only ends the
				// edit.
				if (b != null)
					b.doClick();
			}
		});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The field is cleared on every call, so a non-button cell never keeps the button of a
		// cell edited earlier.
		button = null;
		if (value instanceof JButton) {
			button = (JButton) value;
			setText(button.getText());
			setIcon(button.getIcon());
			setBackground(button.getBackground());
			setEnabled(button.isEnabled());
		} else {
			setText(value == null ? "" : value.toString());
			setIcon(null);
			setBackground(table.getBackground());
			setEnabled(true);
		}
		return this;
	}

	public Object getCellEditorValue()
	{
		// Returns the same JButton that came in as the value, or null when the value was not a
		// button.
		return button;
	}

	public boolean isCellEditable(EventObject anEvent)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject anEvent)
	{
		return true;
	}

	public boolean stopCellEditing()
	{
		fireEditingStopped();
		return true;
	}

	public void cancelCellEditing()
	{
		fireEditingCanceled();
	}

	public void addCellEditorListener(CellEditorListener l)
	{
		editorListeners.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l)
	{
		editorListeners.remove(CellEditorListener.class, l);
	}

	protected void fireEditingStopped()
	{
		ChangeEvent e = new ChangeEvent(this);
		// getListeners hands out a new array, so a listener that removes itself during
		// notification does not disturb the loop.
		for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class))
			l.editingStopped(e);
	}

	protected void fireEditingCanceled()
	{
		ChangeEvent e = new ChangeEvent(this);
		for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class))
			l.editingCanceled(e);
	}

	/**
	 * Leaving the button ends the editing, so the table draws the cell's own button again.
	 */
	public void this_focusLost(FocusEvent e)
	{
		// Because this cancels rather than stops, the table neither reads getCellEditorValue nor
		// writes a value back to the model.
		cancelCellEditing();
	}
}
