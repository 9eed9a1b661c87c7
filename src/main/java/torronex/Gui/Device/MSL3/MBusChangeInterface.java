/*
 * Callbacks to write the changed address and to set a numbered sub-panel title.
 */
package torronex.Gui.Device.MSL3;

/**
 * Änderungen der MBus-Adresse
 */
public interface MBusChangeInterface {

	public void writeChangeAddress();
	public void setSubPanelTitle(int counter,String title);
	
}
