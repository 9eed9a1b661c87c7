/*
 * A default label renderer that changes only the alignment; the code still appears as its number
 * text.
 */
package torronex.Gui.Device.PWMBox;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the unit code of the Integer unit column centred.
 */
public class UnitRenderer
    extends DefaultTableCellRenderer {
  public UnitRenderer() {
    super();
    setHorizontalAlignment(JLabel.CENTER);
  }

  private static final long serialVersionUID = -1733325437718206528L;
}
