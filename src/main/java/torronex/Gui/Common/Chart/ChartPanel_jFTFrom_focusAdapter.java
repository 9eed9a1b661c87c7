/*
 * Passes only focus loss on the from field to ChartPanel.jFTFrom_focusLost; FocusAdapter leaves
 * focus gain empty.
 */
package torronex.Gui.Common.Chart;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ChartPanel_jFTFrom_focusAdapter extends FocusAdapter {
    private ChartPanel adaptee;

    ChartPanel_jFTFrom_focusAdapter(ChartPanel adaptee) {
	this.adaptee = adaptee;
    }

    @Override
    public void focusLost(FocusEvent e) {
	adaptee.jFTFrom_focusLost(e);
    }
}
