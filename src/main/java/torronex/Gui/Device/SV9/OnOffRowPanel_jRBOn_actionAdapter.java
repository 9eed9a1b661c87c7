/*
 * Passes each action event from the on radio button to jRBOn_actionPerformed on the OnOffRowPanel
 * it was created with; jbInit registers one for each row.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OnOffRowPanel_jRBOn_actionAdapter implements ActionListener {
    private OnOffRowPanel adaptee;

    OnOffRowPanel_jRBOn_actionAdapter(OnOffRowPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jRBOn_actionPerformed(e);
    }
}
