/*
 * Builds a grid component over six models that it creates and listens to, turning every model
 * event into a repaint, with a revalidate as well when sizes change. Pixel geometry comes from the
 * two rulers and the span model: getCellRect maps a cell or its whole span to a rectangle, and the
 * scroll methods step by whole rows or columns. Editing runs in a fixed order: editCellAt asks the
 * style model for an editor for the value's class, places its component over the cell and
 * registers the grid as its listener; editingStopped or editingCanceled then remove the component,
 * and only a stopped edit writes the value back.
 */
package torronex.Gui.Common.grid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

/**
 * A grid of rows x columns cells. The values, the sizes of rows and columns, the spans, the styles
 * (with renderers and editors) and the selection each live in a model of their own; GridUI paints
 * the cells and takes the mouse. A double click (one click on a check box) edits a cell; ending
 * the edit writes the value into the grid model.
 */
public class JGrid extends JComponent implements Scrollable, GridModelListener, RulerModelListener,
		SpanModelListener, StyleModelListener, SelectionModelListener, CellEditorListener {

	private static final long serialVersionUID = 2212683880315911244L;

	private GridModel gridModel;
	private RulerModel rowModel;
	private RulerModel columnModel;
	private SpanModel spanModel;
	private StyleModel styleModel;
	private SelectionModel selectionModel;
	/**
	 * Returned to a surrounding scroll pane as the size it should show, until
	 * setPreferredScrollableViewportSize replaces it.
	 */
	private Dimension preferredViewportSize = new Dimension(450, 400);

	/**
	 * These four fields describe the running edit; all are null or -1 when no cell is being
	 * edited, and removeEditor resets them together.
	 */
	GridCellEditor cellEditor = null;
	Component editorComponent = null;
	int editingRow = -1;
	int editingColumn = -1;

	/**
	 * All cells empty, rows 20 and columns 75 pixels.
	 */
	public JGrid(int rows, int columns) {
		// Every model is created here and the grid registers itself with each one, so a change
		// made through any model reaches the grid.
		gridModel = new Cells(rows, columns);
		rowModel = new Ruler(rows, 20);
		columnModel = new Ruler(columns, 75);
		spanModel = new DefaultSpanModel();
		styleModel = new DefaultStyleModel();
		selectionModel = new DefaultSelectionModel();
		gridModel.addGridModelListener(this);
		rowModel.addRulerModelListener(this);
		columnModel.addRulerModelListener(this);
		spanModel.addSpanModelListener(this);
		styleModel.addStyleModelListener(this);
		selectionModel.addSelectionModelListener(this);
		// With no layout manager, the editor component keeps exactly the bounds editCellAt gives
		// it.
		setLayout(null);
		updateUI();
	}

	@Override
	public void updateUI() {
		setUI(new GridUI());
		// The check lets updateUI run while no style model has been set yet.
		if (styleModel != null) {
			styleModel.updateUI();
		}
	}

	public GridModel getGridModel() {
		return gridModel;
	}

	public SpanModel getSpanModel() {
		return spanModel;
	}

	public StyleModel getStyleModel() {
		return styleModel;
	}

	SelectionModel getSelectionModel() {
		return selectionModel;
	}

	RulerModel getRowModel() {
		return rowModel;
	}

	RulerModel getColumnModel() {
		return columnModel;
	}

	public Object getValueAt(int row, int column) {
		return gridModel.getValueAt(row, column);
	}

	public void setValueAt(Object value, int row, int column) {
		gridModel.setValueAt(value, row, column);
	}

	public int getRowCount() {
		return gridModel.getRowCount();
	}

	public void setColumnWidth(int column, int width) {
		columnModel.setSize(column, width);
	}

	/**
	 * The area of the cell, or of the whole span that covers it.
	 */
	Rectangle getCellRect(int row, int column) {
		// A cell inside a span yields the rectangle of the whole span, starting at the span's
		// first cell.
		CellSpan span = spanModel.getSpanOver(row, column);
		int rowCount = 1, columnCount = 1;
		if (span != null) {
			row = span.getRow();
			column = span.getColumn();
			rowCount = span.getRowCount();
			columnCount = span.getColumnCount();
		}
		int x = columnModel.getPosition(column);
		int y = rowModel.getPosition(row);
		// Width and height come from the differences between ruler positions: with 75-pixel
		// columns, a span at column 1 over 2 columns gives x 75 and width 225 - 75 = 150.
		return new Rectangle(x, y, columnModel.getPosition(column + columnCount) - x,
				rowModel.getPosition(row + rowCount) - y);
	}

	/**
	 * Selects the cell (the first cell of its span), or with extend the block from the anchor to
	 * it.
	 */
	void changeSelection(int row, int column, boolean extend) {
		// Snapping to the span's first cell makes a click anywhere in a merged block select the
		// block's main cell.
		CellSpan span = spanModel.getSpanOver(row, column);
		if (span != null) {
			row = span.getRow();
			column = span.getColumn();
		}
		int anchorRow = selectionModel.getAnchorRow();
		int anchorColumn = selectionModel.getAnchorColumn();
		// A negative anchor row means nothing has been anchored yet, so even an extending click
		// starts a new single-cell selection there.
		if (!extend || anchorRow < 0) {
			selectionModel.setSelectionRange(row, column, row, column);
			selectionModel.setAnchor(row, column);
		} else {
			// The range is normalised so that top is at most bottom: with the anchor at (2,3) and
			// a click at (5,1), rows 2 to 5 and columns 1 to 3 get selected while the anchor
			// stays.
			selectionModel.setSelectionRange(Math.min(anchorRow, row), Math.min(anchorColumn, column),
					Math.max(anchorRow, row), Math.max(anchorColumn, column));
		}
		// The lead always follows the last cell clicked, even when the selection was only
		// extended.
		selectionModel.setLead(row, column);
	}

	/**
	 * Starts editing the cell when it is editable and its editor accepts the event; an edit still
	 * running is ended first. Returns whether the cell is edited now.
	 */
	boolean editCellAt(int row, int column, EventObject e) {
		// Stopping the running editor notifies editingStopped, which writes its value and removes
		// it; if the editor refuses, the old edit stays open and no new one starts.
		if (cellEditor != null && !cellEditor.stopCellEditing()) {
			return false;
		}
		// The model can refuse editing before any editor is looked up.
		if (!gridModel.isCellEditable(row, column)) {
			return false;
		}
		Object value = getValueAt(row, column);
		// A null cell value looks up the editor registered for Object, which is the text field
		// editor by default.
		GridCellEditor editor = styleModel.getEditor(value == null ? Object.class : value.getClass(), row, column,
				this);
		// The editor decides from the event, for example by counting the clicks, whether this
		// event starts an edit.
		if (editor == null || !editor.isCellEditable(e)) {
			return false;
		}
		// The component must be prepared with the value before anything else, because
		// GenericCellEditor remembers that value to convert the result later.
		editorComponent = editor.getEditorComponent(row, column, value, styleModel.getCellStyle(row, column),
				selectionModel.isSelected(row, column), this);
		cellEditor = editor;
		editingRow = row;
		editingColumn = column;
		// Registering here is what lets editingStopped or editingCanceled reach the grid when the
		// edit ends.
		editor.addCellEditorListener(this);
		Rectangle r = getCellRect(row, column);
		// The bounds are one pixel smaller than the cell in each direction, so the cell's last
		// pixel row and column stay uncovered.
		editorComponent.setBounds(r.x, r.y, r.width - 1, r.height - 1);
		// The editor becomes a child of the grid only while the edit runs; removeEditor takes it
		// out again.
		add(editorComponent);
		editorComponent.validate();
		// Focus goes to the editor so that typing and Enter reach it at once.
		editorComponent.requestFocusInWindow();
		repaint(r);
		return true;
	}

	private void removeEditor() {
		// Unregistering first stops a removed editor from calling back into this grid later.
		cellEditor.removeCellEditorListener(this);
		remove(editorComponent);
		repaint(editorComponent.getBounds());
		cellEditor = null;
		editorComponent = null;
		editingRow = -1;
		editingColumn = -1;
		// Takes focus back from the removed editor so the grid keeps receiving the keyboard.
		requestFocusInWindow();
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// The value, row and column are read before removeEditor, because removeEditor clears the
		// editor and the editing position.
		Object value = cellEditor.getCellEditorValue();
		int row = editingRow;
		int column = editingColumn;
		// The editor is removed before the value is written, so the model's change event repaints
		// a grid that no longer covers the cell.
		removeEditor();
		setValueAt(value, row, column);
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
		removeEditor();
	}

	@Override
	public void gridChanged(GridModelEvent e) {
		repaint();
	}

	@Override
	public void rulerChanged(RulerModelEvent e) {
		// Revalidate is needed because the grid's size follows the total size of the rulers; the
		// other changes only need a repaint.
		revalidate();
		repaint();
	}

	@Override
	public void spanChanged(SpanModelEvent e) {
		repaint();
	}

	@Override
	public void styleChanged(StyleModelEvent e) {
		repaint();
	}

	@Override
	public void selectionChanged(SelectionModelEvent e) {
		repaint();
	}

	public void setPreferredScrollableViewportSize(Dimension size) {
		preferredViewportSize = size;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return preferredViewportSize;
	}

	/**
	 * One row or column: the one at the edge of the visible area.
	 */
	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		RulerModel ruler = orientation == SwingConstants.VERTICAL ? rowModel : columnModel;
		// Picks the row or column at the top or left edge of the visible area; the scroll
		// direction is not used.
		int i = ruler.getIndex(orientation == SwingConstants.VERTICAL ? visibleRect.y : visibleRect.x);
		// With 20-pixel rows and visibleRect.y 45, index 2 is found and one step scrolls 20
		// pixels; an offset outside the rulers gives a step of 1.
		return i < 0 ? 1 : ruler.getSize(i);
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A block step is one whole visible height or width.
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// The grid keeps its own width and height instead of stretching to fit the viewport, so a
		// scroll pane scrolls it in both directions.
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	/**
	 * The values of a grid of fixed size; every cell is editable.
	 */
	static class Cells implements GridModel {
		private EventListenerList listenerList = new EventListenerList();
		private Object[][] values;
		/**
		 * The column count is kept apart because a grid with zero rows has no inner array to read
		 * the number from.
		 */
		private int columnCount;

		Cells(int rows, int columns) {
			values = new Object[rows][columns];
			columnCount = columns;
		}

		@Override
		public void addGridModelListener(GridModelListener l) {
			listenerList.add(GridModelListener.class, l);
		}

		@Override
		public void removeGridModelListener(GridModelListener l) {
			listenerList.remove(GridModelListener.class, l);
		}

		@Override
		public Object getValueAt(int row, int column) {
			// There is no range check; an index outside the grid throws
			// ArrayIndexOutOfBoundsException.
			return values[row][column];
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// The value is stored before the event is built, so listeners that read the cell see
			// the new value.
			values[row][column] = value;
			GridModelEvent e = new GridModelEvent(this, row, column, GridModelEvent.CELLS_UPDATED);
			for (GridModelListener l : listenerList.getListeners(GridModelListener.class)) {
				l.gridChanged(e);
			}
		}

		@Override
		public int getRowCount() {
			return values.length;
		}

		@Override
		public int getColumnCount() {
			return columnCount;
		}
	}

	/**
	 * Sizes of the rows or of the columns, with the start of each kept up to date.
	 */
	static class Ruler implements RulerModel {
		private EventListenerList listenerList = new EventListenerList();
		private int[] sizes;
		/** positions[i] is where index i starts; positions[count] is the total size. */
		private int[] positions;

		Ruler(int count, int size) {
			sizes = new int[count];
			Arrays.fill(sizes, size);
			// One more slot than there are entries, so the end of the last entry is also stored.
			positions = new int[count + 1];
			updatePositions();
		}

		private void updatePositions() {
			for (int i = 0; i < sizes.length; i++) {
				// positions[0] always stays 0, and each later entry is the sum of all sizes before
				// it: three sizes of 75 give 0, 75, 150, 225.
				positions[i + 1] = positions[i] + sizes[i];
			}
		}

		@Override
		public void addRulerModelListener(RulerModelListener l) {
			listenerList.add(RulerModelListener.class, l);
		}

		@Override
		public void removeRulerModelListener(RulerModelListener l) {
			listenerList.remove(RulerModelListener.class, l);
		}

		@Override
		public int getSize(int index) {
			return sizes[index];
		}

		/**
		 * The index at the offset, or -1 when the offset lies outside.
		 */
		@Override
		public int getIndex(int position) {
			if (position < 0 || position >= getTotalSize()) {
				return -1;
			}
			// positions is sorted ascending, so a binary search finds the start at or before the
			// offset.
			int i = Arrays.binarySearch(positions, position);
			// An exact hit is the start of index i; otherwise the search returns -(insertion
			// point) - 1, and -i - 2 is the entry before the insertion point: with starts 0, 20,
			// 40, 60, offset 45 gives -4, then 2.
			return i >= 0 ? i : -i - 2;
		}

		@Override
		public int getPosition(int index) {
			return positions[index];
		}

		@Override
		public int getCount() {
			return sizes.length;
		}

		@Override
		public void setSize(int index, int size) {
			sizes[index] = size;
			// All positions are recomputed after each change: setting column 1 of three 75-pixel
			// columns to 100 gives 0, 75, 175, 250.
			updatePositions();
			RulerModelEvent e = new RulerModelEvent(this);
			for (RulerModelListener l : listenerList.getListeners(RulerModelListener.class)) {
				l.rulerChanged(e);
			}
		}

		@Override
		public int getTotalSize() {
			// The last position is the sum of all sizes, which is 0 for a ruler with no entries.
			return positions[sizes.length];
		}
	}

}
