/*
 * Renders table cells holding Date values as text in a chosen date format, and shows null as
 * blank.
 */
package torronex.Gui.Common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer
  extends DefaultTableCellRenderer {
  /**
   * Leaves dateFormat null, so it must be set before a non-null Date is rendered.
   */
  DateCellRenderer() {
  }

  public DateCellRenderer(String format) {
    this.setDateFormat(new SimpleDateFormat(format));
  }

  public DateFormat getDateFormat() {
    return dateFormat;
  }

  public void setDateFormat(DateFormat df) {
    dateFormat = df;
  }

  protected void setValue(Object value) {
    try {
      if (value == null)
        setText("");
      else
        setText(dateFormat.format( (Date) value));
    }
    catch (ClassCastException ce) {
      // A value that is not a Date falls back to the default rendering of
      // DefaultTableCellRenderer.
      super.setValue(value);
    }
  }

  DateFormat dateFormat;
  private static final long serialVersionUID = 3347665489877882759L;
}
