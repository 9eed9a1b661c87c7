/*
 * Carries the source model, the first changed cell and a type code to listeners of a grid model.
 */
package torronex.Gui.Common.grid;

import java.util.EventObject;

/**
 * Tells that data of a GridModel changed. A CELLS_UPDATED event names the cell whose value was
 * set.
 */
public class GridModelEvent extends EventObject {

	private static final long serialVersionUID = -1573346322850208711L;

	/**
	 * The only type defined here; Cells sends it with the row and column it has just set.
	 */
	public static final int CELLS_UPDATED = 1;

	/**
	 * The stored fields have no setters, so an event keeps the values it was built with.
	 */
	private int firstRow, firstColumn, type;

	public GridModelEvent(GridModel source, int firstRow, int firstColumn, int type) {
		super(source);
		this.firstRow = firstRow;
		this.firstColumn = firstColumn;
		this.type = type;
	}

	public int getFirstRow() {
		return firstRow;
	}

	public int getFirstColumn() {
		return firstColumn;
	}

	public int getType() {
		return type;
	}

}
