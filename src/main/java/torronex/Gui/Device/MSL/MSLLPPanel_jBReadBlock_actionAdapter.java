/*
 * Forwards clicks on the block-read button to MSLLPPanel.jBReadBlock_actionPerformed, which clears
 * the info panel and calls device.readLP without a time range.
 */
package torronex.Gui.Device.MSL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLLPPanel_jBReadBlock_actionAdapter implements ActionListener {
	private MSLLPPanel adaptee;

	MSLLPPanel_jBReadBlock_actionAdapter(MSLLPPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		adaptee.jBReadBlock_actionPerformed(e);
	}
}
