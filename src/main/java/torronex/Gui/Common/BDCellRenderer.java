/*
 * Table renderer that shows cell values through a NumberFormat, shows null as blank text, and
 * falls back to default rendering for values the format rejects.
 */
package torronex.Gui.Common;

import java.text.NumberFormat;

import javax.swing.table.DefaultTableCellRenderer;

public class BDCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -497944007039799279L;
    
	NumberFormat numberFormat;

	public BDCellRenderer() {
		super();
		numberFormat = NumberFormat.getInstance();
	}

	public BDCellRenderer(NumberFormat f) {
		super();
		numberFormat = f;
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
			else {

				// Format.format throws IllegalArgumentException for a value that is not a number.
				// The catch then lets the default renderer show it.
				setText(numberFormat.format(value));

			}
		}
		catch (ClassCastException | IllegalArgumentException e) {
			// this is if super renderer is to be used
			super.setValue(value);
		}
	}
}
