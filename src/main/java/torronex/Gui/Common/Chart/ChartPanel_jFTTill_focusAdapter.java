/*
 * Passes only focus loss on the till field to ChartPanel.jFTTill_focusLost; FocusAdapter leaves
 * focus gain empty.
 */
package torronex.Gui.Common.Chart;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ChartPanel_jFTTill_focusAdapter extends FocusAdapter {
    private ChartPanel adaptee;

    ChartPanel_jFTTill_focusAdapter(ChartPanel adaptee) {
	this.adaptee = adaptee;
    }

    @Override
    public void focusLost(FocusEvent e) {
	adaptee.jFTTill_focusLost(e);
    }
}
