/*
 * One status row: a text label on the west side, an 8-pixel strut in the centre and a SignalLabel
 * on the east side. The on/off state is kept only in the SignalLabel's selected flag.
 */
package torronex.Gui.Device.OptoLog;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusRowPanel extends JPanel {
	private static final long serialVersionUID = 5191791697812940195L;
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
	/**
	 * The label text can change width, so the panel is invalidated and then validated again to
	 * redo the layout.
	 */
	public void setLable(String text)
    {
      	this.invalidate();
    	jLabel1.setText(text);
    	this.validate();
   }
	public void setOn(boolean isOn){
		signalLabel1.setSelected(isOn);
	}
	public boolean isOn(){
		return signalLabel1.isSelected();
	}
	private void jbInit() throws Exception {
	this.setLayout(borderLayout1);
	jLabel1.setText("Nr. 1");
	// Stays until setOn is called, which replaces it with "An" or "Aus" through
	// SignalLabel.setSelected.
	signalLabel1.setText("signalLabel1");
	this.add(jLabel1, BorderLayout.WEST);
	this.add(component1, BorderLayout.CENTER);
	this.add(signalLabel1, BorderLayout.EAST);
	}
}
