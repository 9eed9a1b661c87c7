/*
 * Passes action events from the "off" radio button to OnOffRowPanel.jRBOff_actionPerformed, with
 * the event unchanged.
 */
package torronex.Gui.Device.MSL3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOff_actionAdapter implements ActionListener {
    private OnOffRowPanel adaptee;

    OnOffRowPanel_jRBOff_actionAdapter(OnOffRowPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jRBOff_actionPerformed(e);
    }
}
