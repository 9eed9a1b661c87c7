/*
 * Forwards each action event from the read button, unchanged, to the panel's
 * jBRead_actionPerformed, which starts the device read.
 */
package torronex.Gui.Device.EHZ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EHZVLPanel_jBRead_actionAdapter implements ActionListener {

    private EHZVLPanel adaptee;

    /**
     * constructor
     * 
     * @param adaptee EHZVLPanel
     */
    EHZVLPanel_jBRead_actionAdapter(EHZVLPanel adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.jBRead_actionPerformed(e);
    }
}
