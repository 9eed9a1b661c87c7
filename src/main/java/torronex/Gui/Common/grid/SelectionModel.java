/*
 * Declares the selection a grid relies on: one rectangular range plus an anchor and a lead cell.
 */
package torronex.Gui.Common.grid;

/**
 * Selected cells of the grid: a range of cells, with an anchor cell where the selection began and
 * a lead cell where it ends. Changes are announced to SelectionModelListener instances.
 */
public interface SelectionModel {

	public void addSelectionModelListener(SelectionModelListener l);

	public boolean isSelected(int row, int column);

	public void setAnchor(int row, int column);

	public void setLead(int row, int column);

	public void clearSelection();

	/**
	 * JGrid takes a negative anchor row to mean that nothing is anchored yet.
	 */
	public int getAnchorRow();

	public int getAnchorColumn();

	public int getLeadRow();

	public int getLeadColumn();

	public int getFirstSelectedColumn();

	public int getLastSelectedColumn();

	public int getFirstSelectedRow();

	public int getLastSelectedRow();

	/**
	 * JGrid always passes the top row no greater than the bottom row and the left column no
	 * greater than the right column.
	 */
	public void setSelectionRange(int topRow, int leftColumn, int bottomRow, int rightColumn);

}
