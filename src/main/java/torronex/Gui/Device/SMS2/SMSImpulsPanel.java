/*
 * Small absolute-layout panel with two numeric fields, an impulse value and a limit value, each
 * with a label to its left. Every component is created lazily by its getter, so the value setters
 * and getters work on the same instances that jbInit added. The impulse caption depends on the
 * program type from Main: the two NOW SMS types use a different resource string than all other
 * types.
 */
package torronex.Gui.Device.SMS2;

import torronex.Gui.Common.RTDoubleField;
import torronex.Main;

import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SMSImpulsPanel extends JPanel {
	private JLabel lblNewLabel;
	private RTDoubleField rtImpulse;
	private JLabel lblNewLabel_1;
	private RTDoubleField rtLimesValue;

	static ResourceBundle res = ResourceBundle// <annotation> Resource
																			// bundle to support multiple
																			// languages.</annotation>
			.getBundle("res.Gui.Device.SMS2.Res");

	/**
	 * Create the panel.
	 */
	public SMSImpulsPanel() {

		jbInit();
	}

	private void jbInit() {
		setLayout(null);
		add(getLblNewLabel());
		add(getRtImpulse());
		add(getLblNewLabel_1());
		add(getRtLimesValue());

	}

	protected JLabel getLblNewLabel() {
		if (lblNewLabel == null) {
			String tt="";
			// The caption is chosen once, on the first call; a later change of Main.getType does
			// not update the label.
			if(Main.getType()==Main.COMSERVER_NOW_SMS||Main.getType()==Main.COMSERVER_NOW_SMS_AGRO)
				tt=res.getString("regenmenge_impuls_pro_0_2_mm");
			else
				tt=res.getString("impulse");
			
			lblNewLabel = new JLabel(tt+":");
			lblNewLabel.setBounds(10, 8, 138, 31);
		}
		return lblNewLabel;
	}

	protected RTDoubleField getRtImpulse() {
		if (rtImpulse == null) {
			rtImpulse = new RTDoubleField();
			rtImpulse.setBounds(158, 8, 110, 25);
		}
		return rtImpulse;
	}

	protected JLabel getLblNewLabel_1() {
		if (lblNewLabel_1 == null) {
			lblNewLabel_1 = new JLabel("Grenzwert:");
			lblNewLabel_1.setBounds(10, 44, 138, 14);
		}
		return lblNewLabel_1;
	}

	protected RTDoubleField getRtLimesValue() {
		if (rtLimesValue == null) {
			rtLimesValue = new RTDoubleField();
			rtLimesValue.setBounds(158, 39, 110, 25);
		}
		return rtLimesValue;
	}

	/**
	 * Going through the lazy getter means the value can be set even before jbInit has placed the
	 * field.
	 */
	public void setImpulse(double iv) {
		getRtImpulse().setValue(iv);

	}

	public double getImpulse() {

		return getRtImpulse().getDouble();
	}

	public void setLimesValue(double v) {
		getRtLimesValue().setValue(v);

	}

	public double getLimesValue() {
		return getRtLimesValue().getDouble();
	}

}
