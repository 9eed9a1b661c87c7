/*
 * Swaps a cell value for its matching choice before DefaultTableCellRenderer paints it, so the
 * choice's toString supplies the text shown.
 */
package torronex.Gui.Common;

import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the name that the list gives a cell value; a value not in the list shows as it is.
 */
public class IntComboRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 2265326426453117165L;
	List<? extends IntComboValue> list = null;

	public IntComboRenderer(List<? extends IntComboValue> list) {
		this.list = list;
	}

	@Override
	protected void setValue(Object value) {
		IntComboValue v = IntComboValue.find(list, value);
		// Falling back to the raw value keeps unknown values visible instead of leaving the cell
		// blank.
		super.setValue(v != null ? v : value);
	}
}
