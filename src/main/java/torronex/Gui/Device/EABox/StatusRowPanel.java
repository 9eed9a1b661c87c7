/*
 * One status line: a caption on the left, an 8-pixel gap, and a SignalLabel on the right that
 * holds the on/off state.
 */
package torronex.Gui.Device.EABox;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusRowPanel extends JPanel {

	private static final long serialVersionUID = 706155865593174067L;
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	Component component1 = Box.createHorizontalStrut(8);
	SignalLabel signalLabel1 = new SignalLabel();

	public StatusRowPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void setLable(String text){
		this.invalidate();
		this.jLabel1.setText(text);
		this.validate();
	}

	/**
	 * The state lives only in the signal label, so isOn returns what setOn last set, and false
	 * before any call.
	 */
	public void setOn(boolean isOn){
		this.signalLabel1.setSelected(isOn);
	}

	public boolean isOn(){
		return this.signalLabel1.isSelected();
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		jLabel1.setText("Nr. 1");
		// This placeholder text stays until setOn replaces it with "An" or "Aus".
		signalLabel1.setText("signalLabel1");
		this.add(jLabel1, BorderLayout.WEST);
		this.add(component1, BorderLayout.CENTER);
		this.add(signalLabel1, BorderLayout.EAST);
	}
}
