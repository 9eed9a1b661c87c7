/*
 * Callback that receives a SelectionModelEvent when the grid selection changes.
 */
package torronex.Gui.Common.grid;

import java.util.EventListener;

public interface SelectionModelListener extends EventListener {
	public void selectionChanged(SelectionModelEvent e);
}
