/*
 * Forwards action events from the power panel's Start toggle to jTStart_actionPerformed on the
 * panel given at construction.
 */
package torronex.Gui.Device.MSL3;

class MSL3PowerPanel_jTStart_actionAdapter implements java.awt.event.ActionListener {
	
	private MSL3PowerPanel adaptee;
	
	MSL3PowerPanel_jTStart_actionAdapter(MSL3PowerPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(java.awt.event.ActionEvent e) {
		adaptee.jTStart_actionPerformed(e);
	}
}
