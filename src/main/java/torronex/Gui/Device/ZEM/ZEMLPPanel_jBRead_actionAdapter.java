/*
 * Forwards clicks on the load-profile read button to ZEMLPPanel.jBRead_actionPerformed, so the
 * handler logic stays in the panel.
 */
package torronex.Gui.Device.ZEM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZEMLPPanel_jBRead_actionAdapter implements ActionListener {
    private ZEMLPPanel adaptee;
    ZEMLPPanel_jBRead_actionAdapter(ZEMLPPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
