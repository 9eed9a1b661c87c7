/*
 * Table cell editor for BigDecimal cells built on a JTextField, with values shown and read through
 * a NumberFormat. getTableCellEditorComponent formats the cell value into the field and remembers
 * both the value and the text. Editing ends on Enter, on focus loss through the focus adapter, or
 * when the table calls stopCellEditing. getCellEditorValue then parses the text back. Listeners
 * are kept in an EventListenerList, and every notification passes them the same ChangeEvent.
 */
package torronex.Gui.Common;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class BDCellEditor extends JTextField implements TableCellEditor {
	
	private static final long serialVersionUID = 3034931943745177065L;

	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Fallback that getCellEditorValue returns when the text cannot be parsed.
	 */
	protected Object startVal;
	/**
	 * The text editing started with; stopCellEditing compares the field against it to tell whether
	 * the user changed anything.
	 */
	protected String startString;
	protected NumberFormat numberFormat;
	
	/**
	 * One shared event whose source is this editor, reused for every notification.
	 */
	protected ChangeEvent changeEvent = new ChangeEvent(this);

	public BDCellEditor() {
		// Enter notifies listeners directly and does not go through the checks in stopCellEditing.
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireEditingStopped();	
			}
		});
		this.numberFormat = NumberFormat.getInstance();

		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

		/**
		 * The editor has no border and uses a plain 13-point Dialog font, with the given format
		 * instead of the locale default.
		 */
		public BDCellEditor(NumberFormat f) {
			this.setFont(new Font("Dialog", Font.PLAIN, 13));
			this.setBorder(null);
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireEditingStopped();	
				}
			});
			this.setFont(new Font("Dialog", Font.PLAIN, 13));
			this.setBorder(null);
			this.numberFormat = f;
			try {
				jbInit();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			
		}


	public NumberFormat getNumberFormat() {
		return numberFormat;
	}

	public void setNumberFormat(NumberFormat f) {
		numberFormat = f;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// A null cell starts with empty text and a null start value, so text that cannot be parsed
		// gives null back.
		if (value == null) {
			startString = "";
			setText(startString);
			startVal = null;
			return this;
		} else {
			// Any value that is not a BigDecimal throws ClassCastException here. The value passes
			// through double, so the format's digit limits apply: with the default
			// NumberFormat.getInstance(), 1.23456 shows as 1.235 using the locale's decimal sign.
			startString = numberFormat.format(((BigDecimal)value).doubleValue());
			setText(startString);
			startVal = value;
			return this;
		}

	}

	/**
	 * Unparsable text, including empty text, returns the value editing started with. The
	 * BigDecimal is built from the shortest decimal form of the parsed double, e.g. 0.1 stays
	 * 0.1.
	 */
	public Object getCellEditorValue() {
		Object currentVal;
		try {
			currentVal = BigDecimal.valueOf(numberFormat.parse(getText()).doubleValue());
		}
		catch (ParseException e) {
			currentVal = startVal;
		}
		return currentVal;
	}

	public void cancelCellEditing() {
		this.fireEditingCanceled();
	}

	protected void fireEditingStopped() {
	// EventListenerList stores pairs in one array, with a class at each even index and its
	// listener right after it, so a match at i reads the listener from i + 1.
	Object[] listeners = listenerList.getListenerList();
	for (int i = 0; i < listeners.length; i++) {
		if (listeners[i] == CellEditorListener.class) {
			CellEditorListener listener = (CellEditorListener) listeners[i + 1];
			listener.editingStopped(changeEvent);
		}
	}
}

protected void fireEditingCanceled() {
	Object[] listeners = listenerList.getListenerList();
	for (int i = 0; i < listeners.length; i++) {
		if (listeners[i] == CellEditorListener.class) {
			CellEditorListener listener = (CellEditorListener) listeners[i + 1];
			listener.editingCanceled(changeEvent);
		}
	}
}
/**
 * Any event starts editing, including a single click.
 */
public boolean isCellEditable(EventObject eo) {
	return true;
}

public boolean shouldSelectCell(EventObject eo) {
	return true;
}

	/**
	 * Blank text ends editing and notifies listeners. In edited text dots are rewritten as
	 * commas, e.g. "1.5" becomes "1,5". parse only needs a valid leading number, so "12x" is accepted.
	 * Returning false keeps the editor open.
	 */
	public boolean stopCellEditing() {
		try {
						if (getText() == null || getText().trim().length() == 0) {
							fireEditingStopped();
							return true;
						}

						// Unchanged text is left as it is, so the formatted start value is never
						// rewritten.
						if (!getText().equals(startString))
							setText(getText().replace('.', ','));

						// The parsed value is thrown away; this call only checks that the text
						// starts with a number.
						numberFormat.parse(getText());

						fireEditingStopped();
						return true;
		} catch (ParseException e) {
						// keep editing while the text is not a valid number
						return false;
		}

	}

	public void addCellEditorListener(CellEditorListener l) {
		listenerList.add(CellEditorListener.class, l);
	}

	public void removeCellEditorListener(CellEditorListener l) {
		listenerList.remove(CellEditorListener.class, l);
	}

	/**
	 * Registers the adapter that sends focus loss to this_focusLost.
	 */
	private void jbInit() throws Exception {
		this.addFocusListener(new BDCellEditor_this_focusAdapter(this));
	}

	/**
	 * The result of stopCellEditing is ignored, so text that cannot be parsed keeps the editor
	 * open after focus is lost.
	 */
	void this_focusLost(FocusEvent e) {
		stopCellEditing();
	}
}
