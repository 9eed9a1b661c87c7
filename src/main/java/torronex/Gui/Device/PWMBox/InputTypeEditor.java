/*
 * A table editor built on DefaultCellEditor with a centred check box. Its value is the box's
 * Boolean state, and a focus listener ends editing when the box loses focus.
 */
package torronex.Gui.Device.PWMBox;

import java.awt.event.FocusEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

/**
 * Check box editor of the Boolean input type column (ruheStrom). A click ends the edit, and so
 * does leaving the box.
 */
public class InputTypeEditor
    extends DefaultCellEditor {
  public InputTypeEditor() {
    super(new JCheckBox());
    ((JCheckBox) getComponent()).setHorizontalAlignment(JCheckBox.CENTER);
    getComponent().addFocusListener(new InputTypeEditor_this_focusAdapter(this));
  }

  void this_focusLost(FocusEvent e) {
    // stopCellEditing keeps the box's state and lets the table write it to the model, where
    // cancelCellEditing would drop it.
    stopCellEditing();
  }

  private static final long serialVersionUID = -3275108613957541302L;
}
