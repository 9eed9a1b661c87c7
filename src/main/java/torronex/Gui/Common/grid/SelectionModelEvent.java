/*
 * Event whose source is the SelectionModel that changed; the constructor hands only that source to
 * EventObject.
 */
package torronex.Gui.Common.grid;

import java.util.EventObject;

public class SelectionModelEvent extends EventObject {

	private static final long serialVersionUID = -3211263732597661628L;

	public SelectionModelEvent(SelectionModel source, boolean isAdjusting) {
		super(source);
	}

}
