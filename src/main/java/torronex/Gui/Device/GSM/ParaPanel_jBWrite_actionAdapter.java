/*
 * Passes each write-button action event unchanged to ParaPanel.jBWrite_actionPerformed on the
 * panel it was built with.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBWrite_actionAdapter implements ActionListener {
	
	private ParaPanel adaptee;
	
	ParaPanel_jBWrite_actionAdapter(ParaPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e){
		adaptee.jBWrite_actionPerformed(e);
	}
	
}
