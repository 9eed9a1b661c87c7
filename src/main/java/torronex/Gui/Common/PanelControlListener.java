package torronex.Gui.Common;

/**
 *    
 * PanelControlListener informiert bei Änderung die übergeordnete Klasse
 * 
 * changed: Es hat eine Änderung stattgefunden= true; nicht = false;
 */
public interface PanelControlListener {
	/**
	 * Receives false when a new baseline is taken and true when a change is detected.
	 */
	public void panelHasChanged(boolean changed);
}
