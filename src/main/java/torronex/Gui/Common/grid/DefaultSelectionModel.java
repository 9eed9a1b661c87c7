/*
 * Keeps the grid selection as one inclusive rectangle, given by its first and last row and column,
 * plus separate anchor and lead cells. -1 in every field means no selection. setAnchor and setLead
 * notify listeners. setSelectionRange and clearSelection change state without firing any event.
 */
package torronex.Gui.Common.grid;

import java.io.Serializable;

public class DefaultSelectionModel extends AbstractSelectionModel implements Serializable {

	private static final long serialVersionUID = 6106252338710319632L;
	/**
	 * The anchor and lead are stored apart from the selected block, so setting them never changes
	 * the block.
	 */
	private int anchorRow, anchorColumn, leadRow, leadColumn;

	private int firstSelectedRow, firstSelectedColumn, lastSelectedRow, lastSelectedColumn;

	public DefaultSelectionModel() {
		// Needed because int fields start at 0, which would make cell 0,0 count as selected.
		clearSelection();
	}

	@Override
	public boolean isSelected(int row, int column) {
		// Bounds are inclusive: with rows 2 to 4 and columns 1 to 3 selected, cell 3,2 is selected
		// and 5,2 is not.
		if ((row >= firstSelectedRow) && (row <= lastSelectedRow) && (column >= firstSelectedColumn)
				&& (column <= lastSelectedColumn)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setAnchor(int row, int column) {
		anchorRow = row;
		anchorColumn = column;
		fireSelectionChanged();
	}

	@Override
	public void setLead(int row, int column) {
		leadRow = row;
		leadColumn = column;
		fireSelectionChanged();
	}

	@Override
	public void clearSelection() {
		anchorRow = -1;
		anchorColumn = -1;
		leadRow = -1;
		leadColumn = -1;
		lastSelectedRow = -1;
		firstSelectedRow = -1;
		lastSelectedColumn = -1;
		firstSelectedColumn = -1;
	}

	@Override
	public int getAnchorRow() {
		return anchorRow;
	}

	@Override
	public int getAnchorColumn() {
		return anchorColumn;
	}

	@Override
	public int getLeadRow() {
		return leadRow;
	}

	@Override
	public int getLeadColumn() {
		return leadColumn;
	}

	@Override
	public int getFirstSelectedColumn() {
		return firstSelectedColumn;
	}

	@Override
	public int getLastSelectedColumn() {
		return lastSelectedColumn;
	}

	@Override
	public int getFirstSelectedRow() {
		return firstSelectedRow;
	}

	@Override
	public int getLastSelectedRow() {
		return lastSelectedRow;
	}

	@Override
	public void setSelectionRange(int topRow, int leftColumn, int bottomRow, int rightColumn) {
		// Values are stored unchecked; a top row below the bottom row leaves no cell selected.
		firstSelectedRow = topRow;
		lastSelectedRow = bottomRow;
		firstSelectedColumn = leftColumn;
		lastSelectedColumn = rightColumn;
	}

}
