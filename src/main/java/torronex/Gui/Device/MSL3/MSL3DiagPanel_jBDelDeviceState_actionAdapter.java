/*
 * Forwards action events from the clear-device-state button to jBDelDeviceState_actionPerformed of
 * the MSL3DiagPanel it holds.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MSL3DiagPanel_jBDelDeviceState_actionAdapter implements ActionListener {
	private MSL3DiagPanel adaptee;

	MSL3DiagPanel_jBDelDeviceState_actionAdapter(MSL3DiagPanel adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.jBDelDeviceState_actionPerformed(e);
	}
}
