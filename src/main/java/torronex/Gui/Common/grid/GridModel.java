/*
 * Holds the data behind a grid: values addressed by row and column, whether each cell is editable,
 * the row and column counts, and registration of listeners for GridModelEvent notifications.
 */
package torronex.Gui.Common.grid;

public interface GridModel {

	public void addGridModelListener(GridModelListener l);

	public void removeGridModelListener(GridModelListener l);

	public Object getValueAt(int row, int column);

	public boolean isCellEditable(int row, int column);

	public void setValueAt(Object value, int row, int column);

	public int getRowCount();

	public int getColumnCount();

}
