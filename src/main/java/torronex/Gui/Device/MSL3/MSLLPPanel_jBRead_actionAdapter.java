/*
 * Forwards every ActionEvent it receives, unchanged, to jBRead_actionPerformed on the MSL3LPPanel
 * passed to its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLLPPanel_jBRead_actionAdapter implements ActionListener {
	private MSL3LPPanel adaptee;

	MSLLPPanel_jBRead_actionAdapter(MSL3LPPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		adaptee.jBRead_actionPerformed( e );
	}
}
