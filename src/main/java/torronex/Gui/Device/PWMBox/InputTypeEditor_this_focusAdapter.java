/*
 * Forwards a focus-lost event from the component it is registered on to the wrapped
 * InputTypeEditor's this_focusLost handler.
 */
package torronex.Gui.Device.PWMBox;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class InputTypeEditor_this_focusAdapter extends FocusAdapter {
    InputTypeEditor adaptee;

    InputTypeEditor_this_focusAdapter(InputTypeEditor adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void focusLost(FocusEvent e) {
        adaptee.this_focusLost(e);
    }
}
