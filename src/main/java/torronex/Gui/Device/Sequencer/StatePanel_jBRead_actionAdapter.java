/*
 * Forwards each action event it receives to jBRead_actionPerformed of the SequencerStatePanel
 * passed to its constructor.
 */
package torronex.Gui.Device.Sequencer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StatePanel_jBRead_actionAdapter implements ActionListener {

    private SequencerStatePanel adaptee;

    StatePanel_jBRead_actionAdapter(SequencerStatePanel adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jBRead_actionPerformed(e);
    }
}
