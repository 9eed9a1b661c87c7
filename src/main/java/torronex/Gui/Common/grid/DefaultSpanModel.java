/*
 * Keeps merged cell blocks in insertion order, answers which block covers a cell by a linear scan,
 * and tells listeners whenever a block is added.
 */
package torronex.Gui.Common.grid;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * Span model kept in a list. Spans are expected not to overlap; getSpanOver returns the first one
 * added that covers the cell.
 */
public class DefaultSpanModel implements SpanModel {

	private EventListenerList listenerList = new EventListenerList();
	private ArrayList<CellSpan> spans = new ArrayList<CellSpan>();

	@Override
	public void addSpanModelListener(SpanModelListener l) {
		listenerList.add(SpanModelListener.class, l);
	}

	@Override
	public void removeSpanModelListener(SpanModelListener l) {
		listenerList.remove(SpanModelListener.class, l);
	}

	/**
	 * Nothing checks for overlap or duplicates here; the span is appended and every listener gets
	 * a fresh event.
	 */
	public void addSpan(CellSpan span) {
		spans.add(span);
		SpanModelEvent e = new SpanModelEvent(this);
		for (SpanModelListener l : listenerList.getListeners(SpanModelListener.class)) {
			l.spanChanged(e);
		}
	}

	@Override
	public CellSpan getSpanOver(int row, int column) {
		// The scan stops at the first match, so an earlier span wins over any later one covering
		// the same cell.
		for (CellSpan span : spans) {
			if (span.containsCell(row, column)) {
				return span;
			}
		}
		return null;
	}

	@Override
	public boolean isCellSpan(int row, int column) {
		return getSpanOver(row, column) != null;
	}

	/**
	 * Returns the list's own iterator, walking the spans in the order they were added.
	 */
	@Override
	public Iterator getSpanIterator() {
		return spans.iterator();
	}

}
