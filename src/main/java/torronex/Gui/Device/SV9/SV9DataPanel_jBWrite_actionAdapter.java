/*
 * Relays every ActionEvent it receives, unchanged, to jBWrite_actionPerformed of the SV9DataPanel
 * passed in; it holds no other state.
 */
package torronex.Gui.Device.SV9;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SV9DataPanel_jBWrite_actionAdapter implements ActionListener {
    private SV9DataPanel adaptee;

    SV9DataPanel_jBWrite_actionAdapter(SV9DataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBWrite_actionPerformed(e);
    }
}
