/*
 * Relays focus loss on a text field to the owning LoadParaPanel, so its jTFConnectValue_focusLost
 * handler runs each time that field loses focus.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class LoadParaPanel_jTFConnectValue_focusAdapter extends FocusAdapter
{
    private LoadParaPanel adaptee;
    LoadParaPanel_jTFConnectValue_focusAdapter(LoadParaPanel adaptee)
    {
        this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e)
    {
        adaptee.jTFConnectValue_focusLost(e);
    }
}
