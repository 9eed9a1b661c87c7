/*
 * Renders Double table cells as text through a NumberFormat, and shows null as blank.
 */
package torronex.Gui.Common;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class DoubleCellRenderer
    extends DefaultTableCellRenderer {
  public DoubleCellRenderer() {
    super();
    // Defaults to the number format of the default locale.
    numberFormat = NumberFormat.getInstance();
  }

  public DoubleCellRenderer(NumberFormat numberFormat) {
    super();
    this.numberFormat = numberFormat;
  }

  public NumberFormat getNumberFormat() {
    return numberFormat;
  }

  public void setNumberFormat(NumberFormat df) {
    numberFormat = df;
  }

  protected void setValue(Object value) {
    try {
      if (value == null)
        setText("");
      else
        setText(numberFormat.format( ( (Double) value).doubleValue()));
    }
    catch (ClassCastException ce) {
      // Non-Double values skip formatting and use the inherited rendering.
      super.setValue(value);
    }
  }

  NumberFormat numberFormat;

  private static final long serialVersionUID = 2695739279098415183L;
}
