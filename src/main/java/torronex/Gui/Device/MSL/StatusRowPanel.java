/*
 * One line of the status display: a text label on the left, an 8-pixel gap, and a SignalLabel lamp
 * on the right. setOn and isOn pass straight through to the lamp, so the on state lives in the
 * SignalLabel, not in this panel.
 */
package torronex.Gui.Device.MSL;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel mit Anzeige eines Steuerbytes
 */
public class StatusRowPanel extends JPanel {

	private static final long serialVersionUID = 2756338379444170566L;
	
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel jLabel1 = new JLabel();
	Component component1 = Box.createHorizontalStrut(8);
	SignalLabel signalLabel1 = new SignalLabel();
	
	static ResourceBundle res = ResourceBundle
	.getBundle("res.Gui.Device.MSL.Res"); //$NON-NLS-1$
	
	/**
	 * @param withText true, wenn die Lampe "an"/"aus" anzeigt
	 */
	public StatusRowPanel(boolean withText) {
		try {
			// Replaces the field's default lamp before jbInit adds it, so the lamp built here,
			// with or without text, is the one shown.
			signalLabel1=new SignalLabel(withText);
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();

		}
	}

	/**
	 * default constructor
	 */
	public StatusRowPanel() {
		try {
			jbInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * @param text Beschriftung der Zeile
	 */
	public void setLable(String text) {

		
		invalidate();
		jLabel1.setText(text);
		validate();
	}

	/**
	 * @param isOn Zustand der Lampe
	 */
	public void setOn(boolean isOn) {

		signalLabel1.setSelected(isOn);
	}
	
	public boolean isOn() {
		
		return signalLabel1.isSelected();
	}
	
	private void jbInit() throws Exception {
		setLayout(borderLayout1);
		jLabel1.setText("Nr. 1");
		// The lamp starts with empty text and no icon until setOn is called.
		signalLabel1.setText("");
		add(jLabel1, BorderLayout.WEST);
		add(component1, BorderLayout.CENTER);
		add(signalLabel1, BorderLayout.EAST);
	}
}
