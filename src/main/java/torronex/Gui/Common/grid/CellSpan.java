/*
 * Holds the position and size of one merged block of cells, and answers whether a given cell lies
 * inside it.
 */
package torronex.Gui.Common.grid;

/**
 * A block of cells joined into one: it starts at row and column (the cell whose value and style
 * fill the block) and covers rowCount rows and columnCount columns.
 */
public class CellSpan {
	private int row, column, rowCount, columnCount;

	public CellSpan(int row, int column, int rowCount, int columnCount) {
		this.row = row;
		this.column = column;
		this.rowCount = rowCount;
		this.columnCount = columnCount;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public boolean containsCell(int row, int column) {
		// The ends are exclusive: a span at (2,1) with 3 rows and 2 columns covers rows 2 to 4 and
		// columns 1 to 2, so (4,2) is inside and (5,2) is not.
		return row >= this.row && row < this.row + rowCount && column >= this.column
				&& column < this.column + columnCount;
	}

}
