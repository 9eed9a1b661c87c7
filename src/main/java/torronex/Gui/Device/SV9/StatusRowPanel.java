/*
 * A Swing row that shows a short text label, an 8-pixel horizontal gap and a SignalLabel, laid out
 * left to right with a FlowLayout. Callers change the label text, and pass on/off and signal
 * values straight to the SignalLabel; isOn reads its selection back.
 */
package torronex.Gui.Device.SV9;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusRowPanel extends JPanel {
	private static final long serialVersionUID = 4287690704069751832L;
	JLabel jLabel1 = new JLabel();
	Component component1 = Box.createHorizontalStrut(8);
	SignalLabel signalLabel1 = new SignalLabel();
	FlowLayout flowLayout1 = new FlowLayout();

	public StatusRowPanel(boolean withText) {
		try {
			// Replaces the SignalLabel made by the field initializer before jbInit adds it, so
			// this instance is the one that appears in the row.
			signalLabel1=new SignalLabel(withText);
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	public StatusRowPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void setLable(String s) {
		// Invalidating before and validating after the text change makes the layout recompute
		// sizes for the new text.
		this.invalidate();
		jLabel1.setText(s);
		this.validate();
	}

	public void setOn(boolean flag) {
		signalLabel1.setSelected(flag);
	}

	public void setSignal(int value) {
		signalLabel1.setSignal(value);
	}

	public boolean isOn() {
		return signalLabel1.isSelected();
	}

	private void jbInit() throws Exception {
		this.setLayout(flowLayout1);
		jLabel1.setPreferredSize(new Dimension(30, 15));
		jLabel1.setText("Nr. 1");

		signalLabel1.setBorder(null);
		signalLabel1.setPreferredSize(new Dimension(100, 25));
		signalLabel1.setText("");

		component1.setPreferredSize(new Dimension(8, 5));
		this.setBorder(null);
		this.add(jLabel1, null);
		this.add(component1, null);
		this.add(signalLabel1, null);
	}
}
