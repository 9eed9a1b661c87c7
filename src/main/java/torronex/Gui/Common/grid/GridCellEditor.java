/*
 * Edits one grid cell: beyond the CellEditor contract, it returns the component for a cell given
 * its value, style, selection state and grid.
 */
package torronex.Gui.Common.grid;

import java.awt.Component;

import javax.swing.CellEditor;

public interface GridCellEditor extends CellEditor {
	public Component getEditorComponent(int row, int column, Object value, CellStyle style, boolean isSelected,
			JGrid grid);
}
