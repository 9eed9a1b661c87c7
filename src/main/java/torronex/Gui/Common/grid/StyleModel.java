/*
 * Chooses, for each cell, the renderer and editor by value class and position, and the cell's
 * CellStyle. GridUI asks for renderers by the value's class, or by Object.class for null.
 */
package torronex.Gui.Common.grid;

public interface StyleModel {

	public void addStyleModelListener(StyleModelListener l);

	public void removeStyleModelListener(StyleModelListener l);

	public GridCellEditor getEditor(Class c, int row, int column, JGrid grid);

	public GridCellRenderer getRenderer(Class c, int row, int column, JGrid grid);

	public CellStyle getCellStyle(int row, int column);

	public void updateUI();

}
