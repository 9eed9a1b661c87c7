/*
 * Forwards each action event it receives to jBRead_actionPerformed of the U1600ChannelPanel passed
 * to its constructor.
 */
package torronex.Gui.Device.U1600;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class U1600ChannelPanel_jBRead_actionAdapter implements ActionListener {

    private U1600ChannelPanel adaptee;

    U1600ChannelPanel_jBRead_actionAdapter(U1600ChannelPanel adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
