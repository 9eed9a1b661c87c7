/*
 * Supplies the component that paints one grid cell, from its position, value, style, selection,
 * focus and grid.
 */
package torronex.Gui.Common.grid;

import java.awt.Component;

public interface GridCellRenderer {
	public Component getRendererComponent(int row, int column, Object value, CellStyle style, boolean isSelected,
			boolean hasFocus, JGrid grid);
}
