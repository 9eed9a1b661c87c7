/*
 * Forwards each step-selector action to ChartPanel.jCBStep_actionPerformed, which re-anchors the
 * range and redraws the chart.
 */
package torronex.Gui.Common.Chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartPanel_jCBStep_actionAdapter implements ActionListener {
    private ChartPanel adaptee;

    ChartPanel_jCBStep_actionAdapter(ChartPanel adaptee) {
	this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	adaptee.jCBStep_actionPerformed(e);
    }
}
