/*
 * One check box serves every cell of the column. Each call sets the tick and colours for the cell
 * about to be painted and returns that same component.
 */
package torronex.Gui.Device.PWMBox;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the Boolean input type column (ruheStrom) as a centred check box.
 */
public class InputTypeRenderer
    extends JCheckBox
    implements TableCellRenderer {
  public InputTypeRenderer() {
    setHorizontalAlignment(JCheckBox.CENTER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {
    // Only Boolean.TRUE ticks the box; null, false and values of other types show it empty.
    setSelected(Boolean.TRUE.equals(value));
    // Colours are set in both branches because the shared box would otherwise keep those of the
    // cell painted before.
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
    }
    else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }
    return this;
  }

  private static final long serialVersionUID = 5116340879164627384L;
}
