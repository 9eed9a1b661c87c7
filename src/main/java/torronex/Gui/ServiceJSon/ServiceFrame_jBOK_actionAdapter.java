/*
 * Forwards clicks on the OK button to JSonServiceFrame.jBOK_actionPerformed, which disposes the
 * frame; the frame is its only state.
 */
package torronex.Gui.ServiceJSon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceFrame_jBOK_actionAdapter implements ActionListener {
    private JSonServiceFrame adaptee;
    ServiceFrame_jBOK_actionAdapter(JSonServiceFrame adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jBOK_actionPerformed(e);
    }
}
