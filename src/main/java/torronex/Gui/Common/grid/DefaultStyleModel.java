/*
 * Resolves the look and behaviour of each cell for the grid. getCellStyle looks the cell up by its
 * coordinates and falls back to one shared default style. getRenderer and getEditor walk up the
 * class chain of the cell value until they find a registered entry. Each setter notifies listeners
 * so the grid can repaint, and updateUI passes look and feel changes on to the reused renderer and
 * editor components.
 */
package torronex.Gui.Common.grid;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.text.Format;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;

/**
 * Style model kept in maps: a style per cell (cells without one share a DefaultCellStyle), and a
 * renderer and an editor per value class. A class without an entry of its own uses the one of its
 * nearest superclass; Object has a text renderer and a text field editor.
 */
public class DefaultStyleModel implements StyleModel {

	private EventListenerList listenerList = new EventListenerList();
	/**
	 * Keyed by Point(row, column), so the x of the key holds the row; Point compares by value, so
	 * a new Point with the same numbers finds the entry.
	 */
	private HashMap<Point, CellStyle> styles = new HashMap<Point, CellStyle>();
	/**
	 * One instance serves every cell that has no style of its own, so changing it changes all of
	 * those cells.
	 */
	private CellStyle defaultStyle = new DefaultCellStyle();
	private HashMap<Class, GridCellRenderer> renderers = new HashMap<Class, GridCellRenderer>();
	private HashMap<Class, GridCellEditor> editors = new HashMap<Class, GridCellEditor>();

	/**
	 * These Object entries make sure every lookup finds something, because the class chain of
	 * every class ends at Object.
	 */
	public DefaultStyleModel() {
		renderers.put(Object.class, new TextCellRenderer());
		editors.put(Object.class, new GenericCellEditor(new JTextField()));
	}

	@Override
	public void addStyleModelListener(StyleModelListener l) {
		listenerList.add(StyleModelListener.class, l);
	}

	@Override
	public void removeStyleModelListener(StyleModelListener l) {
		listenerList.remove(StyleModelListener.class, l);
	}

	protected void fireStyleChanged() {
		StyleModelEvent e = new StyleModelEvent(this);
		for (StyleModelListener l : listenerList.getListeners(StyleModelListener.class)) {
			l.styleChanged(e);
		}
	}

	/**
	 * The style object itself is kept, so one style may serve many cells.
	 */
	public void setCellStyle(CellStyle style, int row, int column) {
		// Replaces any style the cell already had; listeners are told afterwards so that the grid
		// repaints.
		styles.put(new Point(row, column), style);
		fireStyleChanged();
	}

	@Override
	public CellStyle getCellStyle(int row, int column) {
		// A new Point is built for each lookup; it matches the stored key because Point compares
		// by value.
		CellStyle style = styles.get(new Point(row, column));
		return style != null ? style : defaultStyle;
	}

	public void setRenderer(Class c, GridCellRenderer renderer) {
		renderers.put(c, renderer);
		fireStyleChanged();
	}

	public void setEditor(Class c, GridCellEditor editor) {
		editors.put(c, editor);
		fireStyleChanged();
	}

	@Override
	public GridCellRenderer getRenderer(Class c, int row, int column, JGrid grid) {
		// Only superclasses are searched, not interfaces: an Integer value tries Integer, then
		// Number, then Object, and takes the first entry found.
		for (Class k = c; k != null; k = k.getSuperclass()) {
			if (renderers.containsKey(k)) {
				return renderers.get(k);
			}
		}
		// Reached only when c is null, since otherwise the loop always ends at Object.
		return renderers.get(Object.class);
	}

	@Override
	public GridCellEditor getEditor(Class c, int row, int column, JGrid grid) {
		for (Class k = c; k != null; k = k.getSuperclass()) {
			if (editors.containsKey(k)) {
				return editors.get(k);
			}
		}
		return editors.get(Object.class);
	}

	/**
	 * Gives the renderer and editor components the current look and feel.
	 */
	@Override
	public void updateUI() {
		// Renderers are components kept across calls and never part of a visible tree, so they
		// miss look and feel changes unless updated here.
		for (GridCellRenderer r : renderers.values()) {
			if (r instanceof Component) {
				SwingUtilities.updateComponentTreeUI((Component) r);
			}
		}
		// Only GenericCellEditor exposes its component, so the components of other editor kinds
		// are left as they are.
		for (GridCellEditor e : editors.values()) {
			if (e instanceof GenericCellEditor) {
				SwingUtilities.updateComponentTreeUI(((GenericCellEditor) e).editorComponent);
			}
		}
	}

	/**
	 * Shows the value as text (through the style's format, when it has one) in the style's
	 * font, colours, alignment, border and padding.
	 */
	static class TextCellRenderer extends JLabel implements GridCellRenderer {

		private static final long serialVersionUID = 5119470632390003637L;

		TextCellRenderer() {
			// A JLabel is not opaque by default; without this the background colour set for a cell
			// would never be painted.
			setOpaque(true);
		}

		@Override
		public Component getRendererComponent(int row, int column, Object value, CellStyle style,
				boolean isSelected, boolean hasFocus, JGrid grid) {
			Format format = style.getFormat();
			// A null value shows as empty text; otherwise the style's format, when present, takes
			// precedence over toString.
			setText(value == null ? "" : format != null ? format.format(value) : value.toString());
			setFont(style.getFont() != null ? style.getFont() : grid.getFont());
			// While a cell is selected, the look and feel's selection colours replace the style's
			// own colours.
			setForeground(isSelected ? UIManager.getColor("Table.selectionForeground") : style.getForegroundColor());
			setBackground(isSelected ? UIManager.getColor("Table.selectionBackground") : style.getBackgroundColor());
			setHorizontalAlignment(style.getHorizontalAlignment());
			setVerticalAlignment(style.getVerticalAlignment());
			Insets p = style.getPadding();
			// The focus border replaces the style's border rather than wrapping it.
			Border border = hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : style.getBorder();
			Border padding = BorderFactory.createEmptyBorder(p.top, p.left, p.bottom, p.right);
			// Padding always sits inside the outer border, so the text keeps its distance from the
			// edge whether or not there is a border.
			setBorder(border == null ? padding : BorderFactory.createCompoundBorder(border, padding));
			return this;
		}
	}

}
