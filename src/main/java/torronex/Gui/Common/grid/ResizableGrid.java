/*
 * Grid that can insert or remove a count of rows or columns starting at a given index.
 */
package torronex.Gui.Common.grid;

public interface ResizableGrid {
	public void insertRows(int row, int count);

	public void removeRows(int row, int count);

	public void insertColumns(int column, int count);

	public void removeColumns(int column, int count);
}
