/*
 * Forwards every ActionEvent it receives, unchanged, to jBDelMeterCount_actionPerformed on the
 * MSL3MeterPanel passed to its constructor.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSLMeterPanel_jBDelMeterCount_actionAdapter implements ActionListener {
	private MSL3MeterPanel adaptee;

	MSLMeterPanel_jBDelMeterCount_actionAdapter(MSL3MeterPanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		adaptee.jBDelMeterCount_actionPerformed( e );
	}
}
