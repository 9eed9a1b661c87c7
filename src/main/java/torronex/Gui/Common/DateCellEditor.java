/*
 * Edits date table cells as text in one field. When editing starts, the cell value is formatted
 * into the field. When the table asks for the value, the text is parsed back with the same
 * DateFormat, and stop and cancel events go to registered listeners. Pressing Enter fires the stop
 * event directly, while stopCellEditing refuses to stop on text that does not parse. Losing focus
 * only runs the same check and does not end editing.
 */
package torronex.Gui.Common;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public class DateCellEditor
  extends JTextField
  implements TableCellEditor {
  /**
   * Leaves dateFormat unset, so setDateFormat must be called before a non-null cell is edited.
   */
  DateCellEditor() {
    addActionListener(new ActionListener()
                      {
      public void actionPerformed(ActionEvent e) {
        fireEditingStopped();
      }
    });

    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DateCellEditor(String format) {
    addActionListener(new ActionListener()
                      {
      public void actionPerformed(ActionEvent e) {
        fireEditingStopped();
      }
    });

    DateFormat sdf = new SimpleDateFormat(format);
    // Non-lenient parsing rejects out-of-range fields, such as a thirteenth month, instead of
    // rolling them over.
    sdf.setLenient(false);
    setDateFormat(sdf);

    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public DateFormat getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat(DateFormat df) {
    dateFormat = df;
  }

  // TableCellEditor implementation
  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    if (value == null) {
      startString = "";
      setText(startString);
      startVal = null;
      return this;
    }

    // Keeps the original value and its text so getCellEditorValue can fall back to them.
    startString = dateFormat.format(value);
    setText(startString);
    startVal = value;
    return this;
  }

  public Object getCellEditorValue() {
    Object date = null;
    try {
      // Blank or unparseable text throws ParseException here, so the cell keeps its original value
      // instead of becoming null.
      date = dateFormat.parse(getText());
    }
    catch (ParseException e) {
      date = startVal;
    }

    return date;
  }

  public void cancelCellEditing() {
    fireEditingCanceled();
  }

  protected void fireEditingStopped() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // The listener array holds class/listener pairs, so a matching class at i has its listener at
    // i+1.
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
   * Blank text ends editing with true and notifies listeners; unparseable text returns
   * false, so the table keeps the editor open.
   */
  public boolean stopCellEditing() {
    try {
      if (this.getText() == null || this.getText().trim().length() == 0) {
        fireEditingStopped();
        return true;
      }
      // parse reads only a leading date, so trailing characters after a valid date do not cause
      // rejection.
      dateFormat.parse(getText()); //when exception occurs, won't execute fireEdtitingStopped() method.
      fireEditingStopped();
      return true;
    }
    catch (java.text.ParseException pe) {
      return false;
    }
  }

  /**
   * Runs the same check as stopCellEditing but fires no event. Its only caller, the focus hook,
   * ignores the result.
   */
  public boolean stopCellEditingFocusLost() {
    try {
      if (this.getText() == null || this.getText().trim().length() == 0) {
        return true;
      }
      dateFormat.parse(getText());
      return true;
    }
    catch (java.text.ParseException pe) {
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
   * Field initializers run before the constructor bodies, so these exist before any listener is
   * added or any event fires.
   */
  protected ChangeEvent changeEvent = new ChangeEvent(this);
  protected EventListenerList listenerList = new EventListenerList();

  /**
   * Value and formatted text captured when editing began. startVal is the fallback for text that
   * fails to parse.
   */
  protected Object startVal;
  protected String startString;
  protected DateFormat dateFormat;

  private void jbInit() throws Exception {
    // The adapter forwards focus loss to this_focusLost.
    this.addFocusListener(new DateCellEditor_this_focusAdapter(this));
  }

  void this_focusLost(FocusEvent e) {
    stopCellEditingFocusLost();
  }

  private static final long serialVersionUID = 2737029428655331851L;
}
