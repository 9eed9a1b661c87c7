/*
 * Callback that receives a GridModelEvent when a grid model reports a change.
 */
package torronex.Gui.Common.grid;

import java.util.EventListener;

public interface GridModelListener extends EventListener {
	public void gridChanged(GridModelEvent e);
}
