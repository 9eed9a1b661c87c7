/*
 * Edits Double table cells as text. The start value is formatted into the field with a
 * NumberFormat, edited text is parsed back into a Double, and stop and cancel events go to
 * registered listeners. Enter fires the stop event directly. stopCellEditing first turns dots into
 * commas in changed text, then refuses to stop if parsing fails. The focus-lost path does the same
 * rewrite and check without ending editing.
 */
package torronex.Gui.Common;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class DoubleCellEditor
    extends JTextField
    implements TableCellEditor {
  public DoubleCellEditor() {
    addActionListener(new ActionListener()
                      {
      public void actionPerformed(ActionEvent e) {
        fireEditingStopped();
      }
    });

    // Uses the default locale's number format, which decides the decimal and grouping separators.
    numberFormat = NumberFormat.getInstance(); // default format

    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DoubleCellEditor(NumberFormat numberFormat) {

    this.setFont(new Font("Dialog", Font.PLAIN, 13));
    this.setBorder(null);

    addActionListener(new ActionListener()
                      {
      public void actionPerformed(ActionEvent e) {
        fireEditingStopped();
      }
    });

    this.setFont(new Font("Dialog", Font.PLAIN, 13));
    this.setBorder(null);

    // The given format both displays the start value and parses the edited text.
    this.numberFormat = numberFormat;

    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public NumberFormat getNumberFormat() {
    return numberFormat;
  }

  public void setNumberFormat(NumberFormat f) {
    numberFormat = f;
  }

  // TableCellEditor implementation
  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row,
                                               int column) {
    if (value == null) {
      startString = "";
      setText(startString);
      startVal = null;
      return this;
    }

    // The cast requires a Double, so any other non-null cell value throws ClassCastException.
    startString = numberFormat.format( ( (Double) value).doubleValue());
    setText(startString);
    startVal = value;
    return this;
  }

  public Object getCellEditorValue() {
    Object value;
    try {
      // Whatever Number type parse returns, such as a Long for "12", is widened to a Double. Blank
      // or unparseable text keeps the original value.
      Number str = numberFormat.parse(getText());
      value = new Double(str.doubleValue());
    }
    catch (ParseException e) {
      value = startVal;
    }

    return value;
  }

  public void cancelCellEditing() {
    fireEditingCanceled();
  }

  /**
   * Listeners are stored as class/listener pairs, so the listener for a match at i is at i+1.
   */
  protected void fireEditingStopped() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] == CellEditorListener.class) {
        CellEditorListener listener = (CellEditorListener) listeners[i + 1];
        listener.editingStopped(changeEvent);
      }
    }
  }

  protected void fireEditingCanceled() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] == CellEditorListener.class) {
        CellEditorListener listener = (CellEditorListener) listeners[i + 1];
        listener.editingCanceled(changeEvent);
      }
    }
  }

  public boolean isCellEditable(EventObject eo) {
    return true;
  }

  public boolean shouldSelectCell(EventObject eo) {
    return true;
  }

  /**
   * Blank text ends editing. A false result keeps the editor open.
   */
  public boolean stopCellEditing() {
    try {
      // Blank text stops editing, and getCellEditorValue then falls back to startVal because parse
      // rejects empty text.
      if (this.getText() == null || this.getText().trim().length() == 0) {
        fireEditingStopped();
        return true;
      }
      // In edited text every dot becomes a comma before parsing, and the visible text is rewritten
      // too. For example, "3.5" turns into "3,5".
      if (!this.getText().equals(startString))
        setText(this.getText().replace('.', ','));
      // The result is discarded because parsing only validates. parse reads only a leading number,
      // so trailing non-numeric text does not cause rejection.
      numberFormat.parse(getText());

      fireEditingStopped();
      return true;
    }
    catch (ParseException ex) {
      return false;
    }
  }

  /**
   * Validates like stopCellEditing and also rewrites dots in edited text to commas, but never
   * fires events.
   */
  public boolean stopCellEditingFocusLost() {
    try {
      if (this.getText() == null || this.getText().trim().length() == 0) {
        return true;
      }
      if (!this.getText().equals(startString))
        setText(this.getText().replace('.', ','));
      numberFormat.parse(getText());

      return true;
    }
    catch (ParseException ex) {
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
   * Field initializers run before the constructor bodies, so listenerList and changeEvent exist
   * before any event fires.
   */
  protected EventListenerList listenerList = new EventListenerList();

  /**
   * startString lets the dot rewrite skip untouched text. startVal is returned when the text fails
   * to parse.
   */
  protected Object startVal;
  protected String startString;
  protected NumberFormat numberFormat;

  protected ChangeEvent changeEvent = new ChangeEvent(this);

  private void jbInit() throws Exception {
    // Focus loss reaches this_focusLost through the adapter.
    this.addFocusListener(new DoubleCellEditor_this_focusAdapter(this));
  }

  /**
   * The validation result is ignored, so losing focus neither commits nor cancels the edit, though
   * it may rewrite dots.
   */
  void this_focusLost(FocusEvent e) {
    stopCellEditingFocusLost();
  }

  private static final long serialVersionUID = 6155352797181517394L;
}
