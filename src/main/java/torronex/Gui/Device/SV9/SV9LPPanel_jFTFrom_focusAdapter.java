/*
 * Calls SV9LPPanel.jFTFrom_focusLost when the start field loses focus, so the start time is
 * committed and aligned.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SV9LPPanel_jFTFrom_focusAdapter extends FocusAdapter {
    private SV9LPPanel adaptee;

    SV9LPPanel_jFTFrom_focusAdapter(SV9LPPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e) {
	adaptee.jFTFrom_focusLost(e);
    }
}
