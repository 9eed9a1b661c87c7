/*
 * Contract for main panels: activation, deactivation and an init step.
 */
package torronex.Gui.Common;

public interface BasicMainPanel {
	public void setActive();
	
	public void setInActive();
	
	public void init();
}
