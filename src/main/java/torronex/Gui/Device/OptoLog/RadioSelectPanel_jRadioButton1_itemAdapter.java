/*
 * Forwards every radio button item event to RadioSelectPanel.itemStateChanged, which rescans all
 * the buttons for the selected index.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RadioSelectPanel_jRadioButton1_itemAdapter implements ItemListener {
    private RadioSelectPanel adaptee;

    RadioSelectPanel_jRadioButton1_itemAdapter(RadioSelectPanel adaptee) {
       this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent ie) {
       adaptee.itemStateChanged(ie);
    }

}
