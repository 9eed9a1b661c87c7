/*
 * A DefaultCellEditor over a combo box of the three codes; the edited cell receives the selected
 * Integer.
 */
package torronex.Gui.Device.PWMBox;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Editor of the Integer unit column: a choice of the unit codes 0, 1 and 2 that
 * PWMData.setUnitInt takes.
 */
public class UnitEditor
    extends DefaultCellEditor {
  public UnitEditor() {
    super(new JComboBox<Integer>(new Integer[] {0, 1, 2}));
  }

  private static final long serialVersionUID = -6424806651962236853L;
}
