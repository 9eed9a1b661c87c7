/*
 * Top-level window that shows one ChartPanel filling the centre of a BorderLayout content pane.
 * Each constructor first installs the layout through jbInit, then builds the panel with the chosen
 * options and revalidates; any exception is only printed, which leaves the frame without a chart.
 * main builds an empty frame with no chart.
 */
package torronex.Gui.Common.Chart;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class ChartFrame extends JFrame {

    private static final long serialVersionUID = -3754382718093576744L;

    BorderLayout borderLayout1 = new BorderLayout();

    public ChartFrame() {
	try {
	    jbInit();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * invalidate before adding the panel and validate afterwards make the content pane lay out the
     * newly added chart panel.
     */
    public ChartFrame(ChartValue cv) {
	try {
	    jbInit();
	    invalidate();
	    ChartPanel mp = new ChartPanel(cv);
	    getContentPane().add(mp, BorderLayout.CENTER);
	    validate();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public ChartFrame(ChartValue cv, boolean zeroLine) {
	try {
	    jbInit();
	    invalidate();
	    ChartPanel mp = new ChartPanel(cv, zeroLine);
	    getContentPane().add(mp, BorderLayout.CENTER);
	    validate();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public ChartFrame(ChartValue cv, boolean zeroLine, String dateFormat) {
	try {
	    jbInit();
	    invalidate();
	    ChartPanel mp = new ChartPanel(cv, zeroLine, dateFormat);
	    getContentPane().add(mp, BorderLayout.CENTER);
	    validate();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    private void jbInit() throws Exception {
	getContentPane().setLayout(borderLayout1);
    }

    public static void main(String[] args) {
	new ChartFrame();
    }
}
