/*
 * Callback that receives a RulerModelEvent when a ruler's sizes change.
 */
package torronex.Gui.Common.grid;

import java.util.EventListener;

public interface RulerModelListener extends EventListener {

	public void rulerChanged(RulerModelEvent e);

}
