/*
 * installUI binds the delegate to one JGrid and adds the renderer pane and one Handler as mouse,
 * motion and focus listener. It must run before painting or event handling, which read the stored
 * grid. paint turns the clip rectangle into a row and column range through the two ruler models
 * and paints only the cells inside it. The Handler turns presses and drags into changeSelection
 * and editCellAt calls. It repaints on every focus change, because the focus mark drawn for the
 * lead cell depends on isFocusOwner.
 */
package torronex.Gui.Common.grid;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.HashSet;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;

/**
 * GridUI
 * <p>
 * The UI delegate base class for the grid. It paints each cell (a span once, over its whole area)
 * with the renderer and style the style model gives for the cell, and grid lines below and right
 * of every cell. A press selects a cell, with shift or a drag the block from the anchor; a press
 * the cell's editor accepts starts editing.
 */
public class GridUI extends ComponentUI {

	private JGrid grid;
	private CellRendererPane rendererPane;
	private Handler handler;

	@Override
	public void installUI(JComponent c) {
		grid = (JGrid) c;
		rendererPane = new CellRendererPane();
		grid.add(rendererPane);
		handler = new Handler();
		grid.addMouseListener(handler);
		grid.addMouseMotionListener(handler);
		grid.addFocusListener(handler);
		LookAndFeel.installColorsAndFont(grid, "Table.background", "Table.foreground", "Table.font");
		grid.setOpaque(true);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Only the pane and listeners are removed; the grid field and the installed colors and
		// font stay.
		grid.remove(rendererPane);
		grid.removeMouseListener(handler);
		grid.removeMouseMotionListener(handler);
		grid.removeFocusListener(handler);
	}

	/**
	 * The size of all rows and columns; it is the maximum size too.
	 */
	@Override
	public Dimension getPreferredSize(JComponent c) {
		return new Dimension(grid.getColumnModel().getTotalSize(), grid.getRowModel().getTotalSize());
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		RulerModel rows = grid.getRowModel();
		RulerModel columns = grid.getColumnModel();
		// Needed because index() falls back to getCount() - 1, which would be -1 for an empty
		// ruler.
		if (rows.getCount() == 0 || columns.getCount() == 0) {
			return;
		}
		Rectangle clip = g.getClipBounds();
		// The bottom edge is inclusive: a clip with y 30 and height 40 covers positions 30 to 69.
		int firstRow = index(rows, clip.y);
		int lastRow = index(rows, clip.y + clip.height - 1);
		int firstColumn = index(columns, clip.x);
		int lastColumn = index(columns, clip.x + clip.width - 1);
		// HashSet.add returns false for a span already in the set, so a span over several visible
		// cells is painted once, at its origin cell.
		HashSet<CellSpan> painted = new HashSet<CellSpan>();
		for (int row = firstRow; row <= lastRow; row++) {
			for (int column = firstColumn; column <= lastColumn; column++) {
				CellSpan span = grid.getSpanModel().getSpanOver(row, column);
				if (span == null) {
					paintCell(g, row, column);
				} else if (painted.add(span)) {
					paintCell(g, span.getRow(), span.getColumn());
				}
			}
		}
		// Drops the renderer components after each paint so they do not stay as children of the
		// pane.
		rendererPane.removeAll();
	}

	/**
	 * The index at the offset; an offset before the first or after the last gives that one.
	 */
	private static int index(RulerModel ruler, int position) {
		// Assumes a non-empty ruler: with 10 entries, a negative position gives 0 and a position
		// past the end gives 9.
		int i = ruler.getIndex(position);
		if (i < 0) {
			i = position < 0 ? 0 : ruler.getCount() - 1;
		}
		return i;
	}

	private void paintCell(Graphics g, int row, int column) {
		Rectangle r = grid.getCellRect(row, column);
		// The cell under an active editor is not rendered, so the editor component shows there;
		// its grid lines are still drawn.
		if (grid.cellEditor == null || row != grid.editingRow || column != grid.editingColumn) {
			Object value = grid.getValueAt(row, column);
			StyleModel styles = grid.getStyleModel();
			SelectionModel selection = grid.getSelectionModel();
			// A null value looks up the renderer for Object.class.
			GridCellRenderer renderer = styles.getRenderer(value == null ? Object.class : value.getClass(), row,
					column, grid);
			boolean hasFocus = grid.isFocusOwner() && row == selection.getLeadRow()
					&& column == selection.getLeadColumn();
			Component comp = renderer.getRendererComponent(row, column, value, styles.getCellStyle(row, column),
					selection.isSelected(row, column), hasFocus, grid);
			// Width and height are one pixel short, which leaves the last column and row of pixels
			// for the grid lines drawn next.
			rendererPane.paintComponent(g, comp, grid, r.x, r.y, r.width - 1, r.height - 1, true);
		}
		g.setColor(UIManager.getColor("Table.gridColor"));
		g.drawLine(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height - 1);
		g.drawLine(r.x, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
	}

	private class Handler extends MouseInputAdapter implements FocusListener {

		@Override
		public void mousePressed(MouseEvent e) {
			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}
			int row = grid.getRowModel().getIndex(e.getY());
			int column = grid.getColumnModel().getIndex(e.getX());
			// getIndex is negative outside every row or column; a press there changes nothing.
			if (row < 0 || column < 0) {
				return;
			}
			// An active edit must stop first; if the editor refuses, the press is dropped and the
			// selection stays.
			if (grid.cellEditor != null && !grid.cellEditor.stopCellEditing()) {
				return;
			}
			grid.requestFocusInWindow();
			// With shift held, the selection extends from the anchor instead of starting at this
			// cell.
			grid.changeSelection(row, column, e.isShiftDown());
			CellSpan span = grid.getSpanModel().getSpanOver(row, column);
			// A press anywhere inside a span starts editing at the span's origin cell.
			if (span != null) {
				grid.editCellAt(span.getRow(), span.getColumn(), e);
			} else {
				grid.editCellAt(row, column, e);
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int row = grid.getRowModel().getIndex(e.getY());
			int column = grid.getColumnModel().getIndex(e.getX());
			// A drag extends the selection only while no editor is active.
			if (SwingUtilities.isLeftMouseButton(e) && row >= 0 && column >= 0 && grid.cellEditor == null) {
				grid.changeSelection(row, column, true);
			}
		}

		@Override
		public void focusGained(FocusEvent e) {
			grid.repaint();
		}

		@Override
		public void focusLost(FocusEvent e) {
			grid.repaint();
		}
	}

}
