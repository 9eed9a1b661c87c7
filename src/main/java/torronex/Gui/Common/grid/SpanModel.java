/*
 * Describes merged cell spans: getSpanOver returns the span covering a cell, and GridUI treats
 * null as an unmerged cell. There is also a per-cell span test, an iterator over spans, and
 * listener registration.
 */
package torronex.Gui.Common.grid;

import java.util.Iterator;

public interface SpanModel {

	public void addSpanModelListener(SpanModelListener l);

	public void removeSpanModelListener(SpanModelListener l);

	public CellSpan getSpanOver(int row, int column);

	public boolean isCellSpan(int row, int column);

	public Iterator getSpanIterator();

}
