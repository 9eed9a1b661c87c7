/*
 * Callback that receives a StyleModelEvent when the grid's styles change.
 */
package torronex.Gui.Common.grid;

import java.util.EventListener;

public interface StyleModelListener extends EventListener {
	public void styleChanged(StyleModelEvent e);
}
