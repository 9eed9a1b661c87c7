/*
 * Passes each cancel-button action event unchanged to ParaPanel.jBCancel_actionPerformed on the
 * panel it was built with.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBCancel_actionAdapter implements ActionListener {
	
	private ParaPanel adaptee;
	
	ParaPanel_jBCancel_actionAdapter(ParaPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e){
		adaptee.jBCancel_actionPerformed(e);
	}
	
}
