/*
 * Passes every action event it receives straight on to EABoxDataPanel.jBReadTime_actionPerformed
 * on the panel it was built with.
 */
package torronex.Gui.Device.EABox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EABoxDataPanel_jBReadTime_actionAdapter implements ActionListener {
    private EABoxDataPanel adaptee;

    EABoxDataPanel_jBReadTime_actionAdapter(EABoxDataPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jBReadTime_actionPerformed(e);
    }
}
