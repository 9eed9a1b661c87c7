/*
 * Callback that receives a SpanModelEvent when the grid's spans change.
 */
package torronex.Gui.Common.grid;

import java.util.EventListener;

public interface SpanModelListener extends EventListener {

	public void spanChanged(SpanModelEvent e);

}
