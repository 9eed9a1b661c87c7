/*
 * Passes each read-button action event unchanged to ParaPanel.jBRead_actionPerformed on the panel
 * it was built with.
 */
package torronex.Gui.Device.GSM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParaPanel_jBRead_actionAdapter implements ActionListener {

	private ParaPanel adaptee;
	
	ParaPanel_jBRead_actionAdapter(ParaPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e){
		adaptee.jBRead_actionPerformed(e);
	}
	
}
