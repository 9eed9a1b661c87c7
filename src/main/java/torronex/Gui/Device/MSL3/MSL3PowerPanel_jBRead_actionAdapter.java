/*
 * Forwards action events from the power panel's Read button to jBRead_actionPerformed on the panel
 * given at construction.
 */
package torronex.Gui.Device.MSL3;

class MSL3PowerPanel_jBRead_actionAdapter implements java.awt.event.ActionListener {
	
	private MSL3PowerPanel adaptee;
	
	MSL3PowerPanel_jBRead_actionAdapter(MSL3PowerPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(java.awt.event.ActionEvent e) {
		adaptee.jBRead_actionPerformed(e);
	}
}
