/*
 * Forwards each back-button click to the owning ChartPanel's jBBack_actionPerformed, so the panel
 * needs no ActionListener itself.
 */
package torronex.Gui.Common.Chart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartPanel_jBBack_actionAdapter implements ActionListener {
    private ChartPanel adaptee;

    ChartPanel_jBBack_actionAdapter(ChartPanel adaptee) {
	this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	adaptee.jBBack_actionPerformed(e);
    }
}
