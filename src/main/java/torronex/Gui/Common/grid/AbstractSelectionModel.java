/*
 * Holds the listener list that concrete selection models share and sends each listener the same
 * event when the selection changes.
 */
package torronex.Gui.Common.grid;

import javax.swing.event.EventListenerList;

/**
 * Keeps the listeners of a selection model; subclasses call fireSelectionChanged after a change.
 */
public abstract class AbstractSelectionModel implements SelectionModel {

	/**
	 * Protected so that subclasses can reach the listeners directly.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	@Override
	public void addSelectionModelListener(SelectionModelListener l) {
		listenerList.add(SelectionModelListener.class, l);
	}

	/**
	 * Notifies every listener registered at the moment of the call with one shared event; it does
	 * not check whether the selection actually changed.
	 */
	protected void fireSelectionChanged() {
		SelectionModelEvent e = new SelectionModelEvent(this, false);
		for (SelectionModelListener l : listenerList.getListeners(SelectionModelListener.class)) {
			l.selectionChanged(e);
		}
	}

}
