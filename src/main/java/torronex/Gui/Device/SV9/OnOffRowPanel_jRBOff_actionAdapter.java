/*
 * Passes each action event from the off radio button to jRBOff_actionPerformed on the
 * OnOffRowPanel it was created with; jbInit registers one for each row.
 */
package torronex.Gui.Device.SV9;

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
