/*
 * Paints Boolean grid cells as a centred check box that reuses one component for every cell.
 */
package torronex.Gui.Common.grid.example.example06;

import torronex.Gui.Common.grid.CellStyle;
import torronex.Gui.Common.grid.GridCellRenderer;
import torronex.Gui.Common.grid.JGrid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * Renderer for Boolean cells: a check box centred on the cell's background.
 */
public class BooleanCellRenderer extends JCheckBox implements GridCellRenderer {

	private static final long serialVersionUID = -3127905853167392710L;

	public BooleanCellRenderer() {
		setHorizontalAlignment(JCheckBox.CENTER);
	}

	public Component getRendererComponent(int row, int column, Object value, CellStyle style, boolean isSelected,
			boolean hasFocus, JGrid grid) {
		// Null or any value other than Boolean.TRUE shows unchecked.
		setSelected(Boolean.TRUE.equals(value));
		// Only the background comes from the style; the font, foreground, border and alignment
		// stored in the style are not applied here.
		setBackground(isSelected ? UIManager.getColor("Table.selectionBackground") : style.getBackgroundColor());
		return this;
	}
}
